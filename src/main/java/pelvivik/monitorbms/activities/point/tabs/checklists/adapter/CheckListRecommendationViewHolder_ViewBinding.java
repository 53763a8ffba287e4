/*
 * Binds the recommendation holder's single TextView by id and sets it to null on unbind.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelvivik.monitorbms.R;

public class CheckListRecommendationViewHolder_ViewBinding implements Unbinder {
  private CheckListRecommendationViewHolder target;

  @UiThread
  public CheckListRecommendationViewHolder_ViewBinding(CheckListRecommendationViewHolder target, View source) {
    this.target = target;

    // Binding throws if the layout lacks this id or the view found is not a TextView.
    target.mRecommendation = Utils.findRequiredViewAsType(source, R.id.recommendation, "field 'mRecommendation'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckListRecommendationViewHolder target = this.target;
    // Only the first unbind succeeds. After that target is null, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendation = null;
  }
}
