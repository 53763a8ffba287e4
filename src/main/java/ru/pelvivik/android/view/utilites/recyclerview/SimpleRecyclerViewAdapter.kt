/*
 * Inflates one layout per item and hands each bind to a caller-supplied callback. Models that
 * implement ObservableModel are watched while bound, and a change tells the adapter to rebind that
 * position. The subscription is kept on the view holder, so it is released whenever the holder is
 * rebound or recycled.
 */
package ru.pelvivik.android.view.utilites.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import ru.pelvivik.android.disposables.Disposable

typealias SRVABindViewHolder<MODEL> = (RecyclerViewBindContext<SimpleRecyclerViewAdapter<MODEL>, MODEL>) -> Unit

class SimpleRecyclerViewAdapter<M>(
        @LayoutRes private val itemResourceId: Int,
        data: List<M> = ArrayList(),
        private val bindViewHolder: SRVABindViewHolder<M>
) : RecyclerViewAdapter<M, SimpleRecyclerViewAdapter.ViewHolder<M>>(data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<M> {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(itemResourceId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder<M>, position: Int) {
        // Holders are reused, so the previous model's subscription is dropped before a new model
        // is bound.
        holder.modelBinding?.dispose()
        holder.modelBinding = null
        @Suppress("UnnecessaryVariable")
        val model = data[position]
        bindViewHolder(RecyclerViewBindContext(this, holder.itemView, model, position))
        // Rebind the item whenever an observable model reports a change
        (model as? ObservableModel)?.let {
            holder.modelBinding = it.addObserver {
                // This is the position captured when the item was bound.
                this.notifyItemChanged(position)
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder<M>) {
        super.onViewRecycled(holder)
        // A recycled holder no longer shows its model, so stop observing it.
        holder.modelBinding?.dispose()
        holder.modelBinding = null
    }

    class ViewHolder<M>(view: View) : RecyclerView.ViewHolder(view) {
        var modelBinding: Disposable? = null
    }
}
