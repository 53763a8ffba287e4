/*
 * Callbacks an item row makes to open the rating or comment screen. The tapped view is passed as
 * the anchor, along with the row's model and position.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.view.View;

public interface CheckListItemListener {
    void openRateScreen(View itemView, View anchor, CheckListItemModel model, int position);
    void openCommentScreen(View anchor, CheckListItemModel model, int position);

}
