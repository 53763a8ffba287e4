package pelvivik.monitorbms.activities.point.tabs.checklists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import kotlin.Unit;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.R;
import pelvivik.monitorbms.pointobjects.EquipmentImageLoaderExtensionsKt;

/**
 * Single-choice list of equipment options. Each row shows a name, a checked mark and an equipment
 * image.
 */
public class CheckListChoiseAdapter extends ArrayAdapter<CheckListEquipmentOpton> {

    /**
     * Position of the row drawn as checked. Only the five-argument constructor sets it; the others
     * leave 0, so the first row shows as checked.
     */
    private int mChecked;

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     */
    public CheckListChoiseAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Constructor
     *
     * @param context           The current context.
     * @param resource          The resource ID for a layout file containing a layout to use when
     *                          instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     */
    public CheckListChoiseAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects  The objects to represent in the ListView.
     */
    public CheckListChoiseAdapter(Context context, int resource, CheckListEquipmentOpton[] objects) {
        super(context, resource, objects);
    }

    /**
     * Constructor
     *
     * @param context           The current context.
     * @param resource          The resource ID for a layout file containing a layout to use when
     *                          instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects           The objects to represent in the ListView.
     */
    public CheckListChoiseAdapter(Context context, int resource, int textViewResourceId, CheckListEquipmentOpton[] objects, int mChecked) {
        super(context, resource, textViewResourceId, objects);
        this.mChecked = mChecked;
    }

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects  The objects to represent in the ListView.
     */
    public CheckListChoiseAdapter(Context context, int resource, List<CheckListEquipmentOpton> objects) {
        super(context, resource, objects);
    }

    /**
     * Constructor
     *
     * @param context           The current context.
     * @param resource          The resource ID for a layout file containing a layout to use when
     *                          instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects           The objects to represent in the ListView.
     */
    public CheckListChoiseAdapter(Context context, int resource, int textViewResourceId, List<CheckListEquipmentOpton> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(final int pos, final View inView, final ViewGroup parent) {
        View v = inView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Always inflates check_list_singlechoice. The resource id passed to the constructors
            // does not pick the row layout here.
            v = inflater.inflate(R.layout.check_list_singlechoice, null);
        }

        final CheckListEquipmentOpton o = getItem(pos);
        if (o != null) {
            // The row layout must contain android.R.id.text1 as a CheckedTextView and
            // R.id.imageView as a SimpleDraweeView, or these casts fail.
            final CheckedTextView tt = (CheckedTextView) v.findViewById(android.R.id.text1);
            final SimpleDraweeView image = (SimpleDraweeView) v.findViewById(R.id.imageView);

            tt.setText(o.getName());
            // Set on every bind, true or false, because a recycled row may still be checked from
            // another position.
            tt.setChecked(mChecked == pos);
            String type = o.getType();
            image.setTag(type);
            // No type means no lookup, and the placeholder is shown at once.
            if (type == null) {
                image.setImageResource(R.drawable.unknown);
            } else {
                // The callback sets the image once a uri is resolved. A null uri gets the same
                // placeholder as a missing type.
                EquipmentImageLoaderExtensionsKt.getEquipmentImage(App.getInstance(getContext()).getImageLoader(),
                        null, type, (uri) -> {
                            if (!type.equals(image.getTag())) return Unit.INSTANCE;
                            if (uri == null) {
                                image.setImageResource(R.drawable.unknown);
                            } else {
                                image.setImageURI(uri);
                            }
                            // The loader takes a Kotlin function type returning Unit, so the Java
                            // lambda must return Unit.INSTANCE.
                            return Unit.INSTANCE;
                        });
            }
        }

        return v;
    }
}
