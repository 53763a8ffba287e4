/*
 * Callback a recommendation row makes when tapped, passing the row view, its model and its
 * position.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.view.View;

public interface CheckListRecommendationListener {
    void openRecommendationScreen(View itemView, CheckListRecommendationModel model, int position);
}
