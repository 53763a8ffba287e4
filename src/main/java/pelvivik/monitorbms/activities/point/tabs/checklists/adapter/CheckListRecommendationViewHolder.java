/*
 * Shows a recommendation's text. Tapping anywhere on the row opens the recommendation screen
 * through the model's listener, unless there is no listener or editing is not allowed.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import pelvivik.monitorbms.R;

public class CheckListRecommendationViewHolder extends BaseViewHolder<CheckListRecommendationModel> {

    @BindView(R.id.recommendation)
    TextView mRecommendation;

    public CheckListRecommendationViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setModel(final CheckListRecommendationModel model, final int position) {
       mRecommendation.setText(model.getRecommendation());
       // The click target is the whole itemView. The handler is replaced at each bind so it refers
       // to the current model and position.
       itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (model.getListener() == null) {
                   return;
               }
               if (!model.isEditAllowed()) {
                   return;
               }
               model.getListener().openRecommendationScreen(itemView, model, position);
           }
       });
    }


}
