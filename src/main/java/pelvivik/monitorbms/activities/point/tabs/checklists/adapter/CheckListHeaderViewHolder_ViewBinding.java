/*
 * Binds the header holder's number and title TextViews by id and sets them to null on unbind.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelvivik.monitorbms.R;

public class CheckListHeaderViewHolder_ViewBinding implements Unbinder {
  private CheckListHeaderViewHolder target;

  @UiThread
  public CheckListHeaderViewHolder_ViewBinding(CheckListHeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in the item layout as a TextView; otherwise binding
    // throws.
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumber'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckListHeaderViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumber = null;
    target.mTitle = null;
  }
}
