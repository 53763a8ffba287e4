/*
 * Base holder that binds its annotated view fields to the item view when constructed and receives
 * its model through setModel. onAttached, onDetached and onRecycled are empty hooks that
 * BaseRecyclerAdapter calls.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<M extends BaseModel> extends RecyclerView.ViewHolder {
    protected Context mContext;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Fills the subclass's @BindView fields, so they are ready before setModel runs.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Binds with position 0.
     */
    public void setModel(M model) {
        setModel(model, 0);
    }

    public abstract void setModel(M model, int position);

    public void onAttached() {}

    public void onDetached() {}

    public void onRecycled() {}
}
