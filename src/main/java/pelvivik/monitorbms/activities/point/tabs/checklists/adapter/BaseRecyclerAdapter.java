/*
 * Drives a RecyclerView from a list of models in which each model's getLayout() serves as both the
 * view type and the layout to inflate. onCreateViewHolder inflates that layout and uses reflection
 * to build the holder class registered for it, through a (View, Context) constructor.
 * onBindViewHolder hands the model and its position to the holder's setModel. Attach and detach
 * callbacks for holders are forwarded to them. When the RecyclerView itself leaves the window, a
 * listener kept for that RecyclerView calls onRecycled on pooled and visible holders. That
 * listener is added in onAttachedToRecyclerView and removed in onDetachedFromRecyclerView, so
 * those two calls pair.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<M extends BaseModel> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Backing list. setModels stores the caller's list reference, so later changes to that list
     * are seen here, but setModels itself does not notify the view.
     */
    protected List<M> mModels = new ArrayList<>();
    protected final Context mContext;
    /**
     * Maps a layout id, which is also the view type, to the holder class that onCreateViewHolder
     * instantiates for it.
     */
    protected Map<Integer, Class<? extends BaseViewHolder>> registeredTypes = new HashMap<>();
    /**
     * Holds one attach-state listener per RecyclerView this adapter is attached to, so the same
     * instance can be removed later.
     */
    private final Map<RecyclerView, View.OnAttachStateChangeListener> mAttachListeners = new HashMap<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it is inflated directly. attachToRoot is false
        // so that RecyclerView adds the view itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        Class<? extends BaseViewHolder> c = registeredTypes.get(viewType);
        try {
            // The registered class must declare a constructor taking exactly (View, Context),
            // matching BaseViewHolder's constructor.
            Constructor<?> ctor = c.getDeclaredConstructor(View.class, Context.class);
            return (BaseViewHolder) ctor.newInstance(view, mContext);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setModels(List<M> models) {
        mModels = models;
    }

    public List<M> getModels() {
        return mModels;
    }


    @Override
    public int getItemViewType(int position) {
        // The model's layout id becomes the view type. For example, a CheckListHeaderModel yields
        // R.layout.item_check_list_header, which onCreateViewHolder then inflates.
        return getItem(position).getLayout();
    }

    /**
     * Reads the current list directly. Position must be between 0 and size-1, or List.get throws.
     */
    public BaseModel getItem(int position) {
        return (BaseModel) getModels().get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Binds with the adapter position so holders can pass it back through their listeners.
        holder.setModel(getItem(position), position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    @Override
    public void onAttachedToRecyclerView( final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Fires when the RecyclerView itself leaves the window, a case the adapter has no
                // other callback for, so holders still get onRecycled.
                BaseRecyclerAdapter.this.onViewDetachedFromWindow(recyclerView);
            }
        };
        recyclerView.addOnAttachStateChangeListener(listener);
        mAttachListeners.put(recyclerView, listener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // remove both returns the stored listener and forgets it. Null means no listener was added
        // for this view.
        View.OnAttachStateChangeListener listener = mAttachListeners.remove(recyclerView);
        if (listener != null) {
            recyclerView.removeOnAttachStateChangeListener(listener);
        }
    }

    /**
     * First drains the recycled pool one layout at a time, calling onRecycled on each holder taken
     * out. Then it calls onRecycled on holders still laid out at positions 0 to size-1. When
     * models share a layout, the drain repeats and finds that pool already empty.
     */
    private void onViewDetachedFromWindow(RecyclerView recyclerView) {
        for (M model : getModels()) {
            RecyclerView.ViewHolder vh = recyclerView.getRecycledViewPool().getRecycledView(model.
                    getLayout());
            // getRecycledView removes the holder from the pool, so the loop ends once the pool for
            // that type is empty.
            while (vh != null) {
                if (vh instanceof BaseViewHolder) {
                    ((BaseViewHolder) vh).onRecycled();
                }
                vh = recyclerView.getRecycledViewPool().getRecycledView(model.getLayout());
            }
        }
        for (int i = 0; i < getModels().size(); i++) {
            // Returns null for positions with no laid-out holder, such as rows scrolled
            // off-screen.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh != null && (vh instanceof BaseViewHolder)) {
                ((BaseViewHolder) vh).onRecycled();
            }
        }
    }

    @Override
    public int getItemCount() {
        return getModels().size();
    }

}
