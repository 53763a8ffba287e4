/*
 * Links a CheckListViewHolder to its layout: the constructor finds four views in the source view
 * by id and stores them in the holder's fields, and unbind sets those fields to null again. One
 * binding object serves one holder, and unbind can be called only once.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelvivik.monitorbms.R;

public class CheckListViewHolder_ViewBinding implements Unbinder {
  private CheckListViewHolder target;

  public CheckListViewHolder_ViewBinding(CheckListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent from
    // the layout or the view has a different type.
    target.mCheckListName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mCheckListName'", TextView.class);
    target.mUnitName = Utils.findRequiredViewAsType(source, R.id.unitName, "field 'mUnitName'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mLocalDataIndicator = Utils.findRequiredViewAsType(source, R.id.localDataIndicator, "field 'mLocalDataIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    CheckListViewHolder target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that any later unbind sees null and stops.
    this.target = null;

    target.mCheckListName = null;
    target.mUnitName = null;
    target.mDate = null;
    target.mLocalDataIndicator = null;
  }
}
