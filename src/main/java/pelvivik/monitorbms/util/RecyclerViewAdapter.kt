/*
 * Base RecyclerView adapter that holds a replaceable item list and reports its size.
 */
package pelvivik.monitorbms.util

import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewAdapter<M, VH : RecyclerView.ViewHolder>(data: List<M> = ArrayList()) : RecyclerView.Adapter<VH>() {
	public var items: List<M> = data
		set(value) {
			// Assigning a new list redraws every row through notifyDataSetChanged.
			field = value
			notifyDataSetChanged()
		}

	override fun getItemCount(): Int {
		return items.size
	}
}
