/*
 * Extends the base binding with two more views for EditChecklistActivity and reuses the parent to
 * bind the seven shared fields.
 */
package pelvivik.monitorbms.activities.point.checklist;

import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import pelvivik.monitorbms.R;

public class EditChecklistActivity_ViewBinding extends ActivityCheckList_ViewBinding {

    private EditChecklistActivity target;

    public EditChecklistActivity_ViewBinding(EditChecklistActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditChecklistActivity_ViewBinding(EditChecklistActivity target, View source) {
        // The parent binds the shared fields first, so all nine fields are set when this
        // constructor returns.
        super(target, source);
        // Kept in its own field because the parent's target field is private.
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", SimpleDraweeView.class);
        target.mEquipmentWrapper = Utils.findRequiredView(source, R.id.equipmentWrapper, "field 'mEquipmentWrapper'");
    }

    @Override
    public void unbind() {
        EditChecklistActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mEquipmentWrapper = null;

        // Clears its own two fields first, then lets the parent clear the shared ones and its own
        // reference.
        super.unbind();
    }
}
