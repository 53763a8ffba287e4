/*
 * Lists drink rows of a cash desk report, comparing coffee machine counts with cash desk counts,
 * and each row can expand into a nested list of per-date rows. At most one row is expanded, and
 * its index lives in viewModel.expandedItemIndex, where -1 means none. Because the index is kept
 * there, a rebind restores each row's state. A click updates that index and calls
 * notifyItemChanged on the affected rows, so bind runs again and redraws the visibility and the
 * plus or minus icon.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pelvivik.monitorbms.R
import pelvivik.monitorbms.util.RecyclerViewAdapter
import pelvivik.monitorbms.util.rowColor

/**
 * The view model is shared by all holders and owns the expanded-row index.
 */
internal class CashDeskReportRecyclerViewAdapter(val viewModel: ReportOnCashDeskViewModel) : RecyclerViewAdapter<DrinkItem, CashDeskReportRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashDeskReportRecyclerViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_report_cash_desk, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: CashDeskReportRecyclerViewAdapter.ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The holder keeps the adapter so it can read the item list and the shared index and send
     * change notifications.
     */
    class ViewHolder(itemView: View, private val adapter: CashDeskReportRecyclerViewAdapter) : RecyclerView.ViewHolder(itemView) {

        fun bind(drinkItem: DrinkItem) {
            val drinkView = itemView.findViewById<TextView>(R.id.drink)
            drinkView.text = drinkItem.drink
            itemView.setBackgroundColor(rowColor(adapterPosition))

            itemView.findViewById<TextView>(R.id.cm_summary).text = drinkItem.coffeeMachineCountString
            itemView.findViewById<TextView>(R.id.cd_summary).text = drinkItem.cashDeskCountString

            itemView.findViewById<TextView>(R.id.difference).text = drinkItem.differenceString
            itemView.findViewById<TextView>(R.id.difference_when_available).text = drinkItem.differenceWhenAvailableString

            val differenceWhenAvailableView = itemView.findViewById<View>(R.id.difference_when_available)
            differenceWhenAvailableView.setBackgroundColor(drinkItem.differenceWhenAvailableBackgroundColor)

            // Child adapter with the dates of this drink
            val childAdapter = CashDeskReportRecyclerViewItemAdapter(adapterPosition)
            // A fresh child adapter is made on every bind and gets this row's position, so the
            // date rows can be colored relative to their parent.
            childAdapter.items = drinkItem.dateItems

            val datesRecyclerView = itemView.findViewById<RecyclerView>(R.id.item_recyclerView)
            datesRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            datesRecyclerView.adapter = childAdapter
            // Nested scrolling is turned off so the inner date list does not scroll on its own
            // inside the outer list.
            datesRecyclerView.isNestedScrollingEnabled = false

            // Set icon (plus or minus) + hide/show child item
            val currentIndex = adapter.items.indexOf(drinkItem)
            // For example, with rows A, B and C and expandedItemIndex 1, B shows its dates with a
            // minus icon, while A and C hide their dates and show a plus.
            val icon: Drawable?
            if (currentIndex == adapter.viewModel.expandedItemIndex) {
                datesRecyclerView.visibility = View.VISIBLE
                icon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_square_minus_black_16dp)
            } else {
                datesRecyclerView.visibility = View.GONE
                icon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_square_plus_black_16dp)
            }
            drinkView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)

            // Set listener
            itemView.setOnClickListener {
                // currentIndex was captured at bind time. If B (1) is open and C (2) is tapped,
                // the index becomes 2 and rows 1 and 2 rebind, so B collapses and C opens. Tapping
                // C again sets -1 and rebinds only row 2.
                if (currentIndex == adapter.viewModel.expandedItemIndex) {
                    adapter.viewModel.expandedItemIndex = -1
                    adapter.notifyItemChanged(currentIndex)
                } else {
                    val previousIndex = adapter.viewModel.expandedItemIndex
                    adapter.viewModel.expandedItemIndex = currentIndex
                    adapter.notifyItemChanged(previousIndex)
                    adapter.notifyItemChanged(currentIndex)
                }
            }
        }
    }

}
