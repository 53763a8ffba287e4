/*
 * Binds CheckListButtonViewHolder's three TextView fields to views found by id in the item view,
 * and clears them on unbind.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelvivik.monitorbms.R;

public class CheckListButtonViewHolder_ViewBinding implements Unbinder {
  private CheckListButtonViewHolder target;

  @UiThread
  public CheckListButtonViewHolder_ViewBinding(CheckListButtonViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view found is
    // not a TextView.
    target.signBtn = Utils.findRequiredViewAsType(source, R.id.signBtn, "field 'signBtn'", TextView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'sendButton'", TextView.class);
    target.signIndicator = Utils.findRequiredViewAsType(source, R.id.signIndicator, "field 'signIndicator'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckListButtonViewHolder target = this.target;
    // unbind can run only once. A second call throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signBtn = null;
    target.sendButton = null;
    target.signIndicator = null;
  }
}
