/*
 * A RecyclerView adapter for a single row layout. onCreateViewHolder inflates that layout into a
 * plain ViewHolder, and onBindViewHolder runs the caller's lambda with a RecyclerViewBindContext
 * that carries the adapter, the row view, the item and its position.
 */
package pelvivik.monitorbms.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class SimpleRecyclerViewAdapter<M : Any>(
        private val itemResourceId: Int,
        data: List<M> = mutableListOf(),
        private val bindViewHolder: RecyclerViewBindContext<SimpleRecyclerViewAdapter<M>, M>.() -> Unit
) : RecyclerViewAdapter<M, SimpleRecyclerViewAdapter.ViewHolder>(data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(itemResourceId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // items is inherited from RecyclerViewAdapter, which receives data from the constructor;
        // position must lie within its bounds.
        RecyclerViewBindContext(this, holder.itemView, items[position], position).bindViewHolder()
    }

    /**
     * Holds no extra view references, so binding code works on itemView directly.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
