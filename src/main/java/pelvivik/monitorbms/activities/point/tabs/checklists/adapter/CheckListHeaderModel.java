/*
 * Model for a numbered section header built from a checklist point. The number and title are fixed
 * at construction.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import ru.pelvivik.monitorbms.client.CheckListPoint;

import pelvivik.monitorbms.R;

public class CheckListHeaderModel extends BaseModel {
    private final CheckListPoint mPoint;
    private String mNumber;
    private String mTitle;

    public CheckListHeaderModel(CheckListPoint point, int number) {
        // The number is stored as text, so 3 becomes "3" and the holder sets it as is. The title
        // is copied from the point once.
        mNumber = String.valueOf(number);
        mPoint = point;
        mTitle = point.getPointName();
    }

    public String getNumber() {
        return mNumber;
    }

    public String getTitle() {
        return mTitle;
    }

    public CheckListPoint getPoint() {
        return mPoint;
    }

    @Override
    public int getLayout() {
        return R.layout.item_check_list_header;
    }
}
