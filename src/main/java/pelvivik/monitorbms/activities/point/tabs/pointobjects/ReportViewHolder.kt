/*
 * Binds a static report row. It picks the icon and title by which report singleton the item is,
 * then forwards clicks to the host.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pelvivik.monitorbms.R

class ReportViewHolder(view: View, adapter: EquipmentListRecyclerViewAdapter) : EquipmentItemViewHolder(view, adapter) {

    fun bind(item: EquipmentListItem) = itemView.run {
        val image = findViewById<View>(R.id.image) as ImageView
        val title = findViewById<View>(R.id.title) as TextView
        // An item that is neither report keeps whatever icon and title the recycled view already
        // showed.
        when (item) {
            is DrinksReportEquipmentListItem -> {
                image.setImageResource(R.drawable.drinks_report)
                title.text = context.getString(R.string.drinks_report)
            }
            is CashDeskComparisonReportEquipmentListItem -> {
                image.setImageResource(R.drawable.cash_desk_report)
                title.text = context.getString(R.string.cash_comparison_report)
            }
            else -> {}
        }
        // Clicks pass the report object itself, so the host can tell reports apart by identity.
        itemView.setOnClickListener {
            adapter.host.onEquipmentListItemClicked(item)
        }
    }
}
