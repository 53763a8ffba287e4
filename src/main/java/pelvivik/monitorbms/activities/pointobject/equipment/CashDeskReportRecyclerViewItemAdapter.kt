/*
 * Fills the nested per-date rows under one drink in the cash desk report with the date and three
 * count strings. Each row's background color is derived from its own position and from the
 * position of the parent drink row.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pelvivik.monitorbms.R
import pelvivik.monitorbms.util.RecyclerViewAdapter
import pelvivik.monitorbms.util.rowColor

/**
 * parentPosition is the parent row's position when this adapter was created, and it is fixed for
 * the adapter's lifetime.
 */
internal class CashDeskReportRecyclerViewItemAdapter(val parentPosition: Int) : RecyclerViewAdapter<DateItem, CashDeskReportRecyclerViewItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashDeskReportRecyclerViewItemAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_item_report_cash_desk, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: CashDeskReportRecyclerViewItemAdapter.ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class ViewHolder(itemView: View, private val adapter: CashDeskReportRecyclerViewItemAdapter) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: DateItem) {
            // Item background color
            val color = rowColor(adapterPosition, adapter.parentPosition)
            itemView.setBackgroundColor(color)

            // Views
            itemView.findViewById<TextView>(R.id.item_date).text = item.date?.toLocalDate()?.toString()
            itemView.findViewById<TextView>(R.id.item_cm).text = item.coffeeMachineCountString
            itemView.findViewById<TextView>(R.id.item_cd).text = item.cashDeskCountString
            itemView.findViewById<TextView>(R.id.item_difference).text = item.differenceString
            itemView.findViewById<TextView>(R.id.item_difference_when_available).text = item.differenceWhenAvailableString
        }

    }

}
