/*
 * Adapter for the checklist screen that maps each of five layout ids to its holder class with a
 * switch, instead of the base class's reflection. The layout ids come from the models' getLayout
 * and also serve as view types. Binding, item count and lifecycle forwarding are inherited from
 * BaseRecyclerAdapter.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import pelvivik.monitorbms.R;

public class CheckListAdapter extends BaseRecyclerAdapter {

    public CheckListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's context.
        final View view = LayoutInflater.from(mContext)
                .inflate(viewType, parent, false);
        // Each case has to match the getLayout value of one model class. For example,
        // CheckListButtonModel returns item_check_list_button, which selects
        // CheckListButtonViewHolder.
        switch (viewType) {
            case R.layout.item_check_list:
                return new CheckListViewHolder(view, mContext);
            case R.layout.item_check_list_item:
                return new CheckListItemViewHolder(view, mContext);
            case R.layout.item_check_list_header:
                return new CheckListHeaderViewHolder(view, mContext);
            case R.layout.item_check_list_recommendation:
                return new CheckListRecommendationViewHolder(view, mContext);
            case R.layout.item_check_list_button:
                return new CheckListButtonViewHolder(view, mContext);
            default:
                return null;
        }
    }


}
