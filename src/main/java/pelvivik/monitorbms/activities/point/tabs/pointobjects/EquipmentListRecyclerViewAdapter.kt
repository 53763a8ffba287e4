/*
 * Adapter that turns EquipmentListItem rows into two kinds of view holder. getItemViewType maps
 * real equipment to type 0 and report rows to type 1. onCreateViewHolder inflates the matching
 * layout for that number, and onBindViewHolder casts the item back according to the holder's
 * class. The items list is inherited from RecyclerViewAdapter, and holders reach host through this
 * adapter.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

import android.view.LayoutInflater
import android.view.ViewGroup

import pelvivik.monitorbms.R
import pelvivik.monitorbms.util.RecyclerViewAdapter

class EquipmentListRecyclerViewAdapter(val host: EquipmentItemListHost) : RecyclerViewAdapter<EquipmentListItem, EquipmentItemViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * The numbers here must match the cases in onCreateViewHolder. Any other value makes it throw
     * IndexOutOfBoundsException.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is RealEquipmentListItem -> 0
        is ReportEquipmentListItem -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentItemViewHolder = parent.run {
        fun createView(layoutId: Int) = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return when (viewType) {
            0 -> RealEquipmentViewHolder(createView(R.layout.item_real_equipment), this@EquipmentListRecyclerViewAdapter)
            1 -> ReportViewHolder(createView(R.layout.item_equipment_static), this@EquipmentListRecyclerViewAdapter)
            else -> throw IndexOutOfBoundsException()
        }
    }

    override fun onBindViewHolder(holder: EquipmentItemViewHolder, position: Int) {
        when (holder) {
            is RealEquipmentViewHolder -> holder.bind(items[position] as RealEquipmentListItem)
            is ReportViewHolder -> holder.bind(items[position])
        }
    }
}
