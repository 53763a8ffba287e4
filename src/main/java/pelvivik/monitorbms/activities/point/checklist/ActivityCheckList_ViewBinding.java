/*
 * Fills the activity's seven view fields from the inflated layout and clears them again on unbind.
 * The one-argument constructor searches the window's decor view, while the two-argument one
 * searches any root it is given. Each lookup fails at once if its id is missing or the view has
 * the wrong type, so a layout mismatch surfaces when the screen opens.
 */
package pelvivik.monitorbms.activities.point.checklist;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelvivik.monitorbms.R;

public class ActivityCheckList_ViewBinding implements Unbinder {

    private ActivityCheckList target;

    public ActivityCheckList_ViewBinding(ActivityCheckList target) {
        // The decor view holds the whole content set by setContentView, so every bound id is found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityCheckList_ViewBinding(ActivityCheckList target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNameAZS = Utils.findRequiredViewAsType(source, R.id.nameAZS, "field 'mNameAZS'", TextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.equipment, "field 'mInfo'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        // The loading panel is bound as a plain View because only its visibility is changed.
        target.mProgressBar = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mProgressBar'");
    }

    @Override
    public void unbind() {
        ActivityCheckList target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to the views, which leaves these fields null until a new
        // binding fills them again.
        target.mRecyclerView = null;
        target.mNameAZS = null;
        target.mAddress = null;
        target.mInfo = null;
        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mProgressBar = null;
    }
}
