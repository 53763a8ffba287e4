/*
 * Model for one entry in a list of checklists, pairing a CheckList with the listener that opens or
 * deletes it. Its layout id makes CheckListAdapter create a CheckListViewHolder.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import pelvivik.monitorbms.R;
import pelvivik.monitorbms.activities.point.tabs.checklists.model.CheckList;

public class CheckListModel extends BaseModel {
    private CheckList mCheckList;
    private CheckListListener mListener;
    public CheckListModel(CheckList checkList, CheckListListener listener) {
        mCheckList = checkList;
        mListener = listener;
    }

    public CheckList getCheckList() {
        return mCheckList;
    }

    public CheckListListener getListener() {
        return mListener;
    }

    @Override
    public int getLayout() {
        return R.layout.item_check_list;
    }
}
