/*
 * Model for a recommendation row tied to a checklist point. The recommendation text starts as the
 * point's comment. setRecommendation replaces only the copy held here, not the point's own value.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import ru.pelvivik.monitorbms.client.CheckListPoint;

import pelvivik.monitorbms.R;

public class CheckListRecommendationModel extends BaseModel {
    private CheckListRecommendationListener mListener;
    private CheckListPoint mPoint;
    private String mRecommendation;
    private final boolean mEditAllowed;

    public CheckListRecommendationModel(CheckListPoint point, CheckListRecommendationListener listener, boolean editAllowed) {
        mPoint = point;
        mListener = listener;
        // Read from the point's comment once, at construction.
        mRecommendation = mPoint.getComment();
        mEditAllowed = editAllowed;
    }

    public CheckListPoint getPoint() {
        return mPoint;
    }

    public void setRecommendation(String recommendation) {
        mRecommendation = recommendation;
    }

    public CheckListRecommendationListener getListener() {
        return mListener;
    }

    public String getRecommendation() {
        return mRecommendation;
    }

    public boolean isEditAllowed() {
        return mEditAllowed;
    }

    @Override
    public int getLayout() {
        return R.layout.item_check_list_recommendation;
    }
}
