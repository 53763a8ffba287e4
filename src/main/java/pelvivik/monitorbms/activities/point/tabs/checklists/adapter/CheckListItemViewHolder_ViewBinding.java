/*
 * Binds the item holder's five views by id. The name, rating and comment indicator are
 * type-checked, while the check button and comment wrapper are plain views. unbind sets all five
 * to null.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelvivik.monitorbms.R;

public class CheckListItemViewHolder_ViewBinding implements Unbinder {
  private CheckListItemViewHolder target;

  @UiThread
  public CheckListItemViewHolder_ViewBinding(CheckListItemViewHolder target, View source) {
    this.target = target;

    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    // Plain findRequiredView is used because the field is typed View, so any view class is
    // accepted.
    target.mCheckButton = Utils.findRequiredView(source, R.id.checkButton, "field 'mCheckButton'");
    target.mRating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRating'", TextView.class);
    target.mCommentBtn = Utils.findRequiredView(source, R.id.comment_wrapper, "field 'mCommentBtn'");
    target.mCommentIndicator = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mCommentIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    CheckListItemViewHolder target = this.target;
    // Calling unbind twice throws IllegalStateException, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemName = null;
    target.mCheckButton = null;
    target.mRating = null;
    target.mCommentBtn = null;
    target.mCommentIndicator = null;
  }
}
