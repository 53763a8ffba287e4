/*
 * Callbacks for the checklist's action row: save, sign and send.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

public interface CheckListButtonListener {

    void saveData();

    void signData();

    void sendData();
}
