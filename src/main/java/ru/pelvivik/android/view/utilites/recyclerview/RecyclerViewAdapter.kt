/*
 * Base adapter holding a replaceable item list; each assignment to data refreshes the whole list,
 * and the item count is its size.
 */
package ru.pelvivik.android.view.utilites.recyclerview

import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewAdapter<M, VH : RecyclerView.ViewHolder>(data: List<M> = ArrayList())
    : RecyclerView.Adapter<VH>() {

    var data: List<M> = data
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size
}
