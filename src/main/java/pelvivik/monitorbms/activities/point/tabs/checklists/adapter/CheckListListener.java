/*
 * Callbacks to open or delete a whole checklist, given its list model.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

public interface CheckListListener {
    void openCheckList(CheckListModel mCheckList);

    void deleteCheckList(CheckListModel mCheckList);
}
