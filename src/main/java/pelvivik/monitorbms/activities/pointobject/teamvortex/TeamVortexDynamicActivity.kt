/*
 * Shows a per-period dynamic report for the point and lottery passed in as launch arguments.
 * onCreate wires the list, two filter spinners and a date range. Any spinner selection, date range
 * change or swipe refresh calls getData. getData builds a request from the current selections and,
 * on success, replaces the adapter's items with one ListModel per returned period. A separate
 * request adds the point name under the title, and each row can be tapped to show or hide its
 * details.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex

import activitystarter.Arg
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import ru.pelvivik.android.components.daterange.DateRangeView
import ru.pelvivik.monitorbms.client.DateParam
import ru.pelvivik.monitorbms.client.GetTeamVortexDynamicResponse
import ru.pelvivik.monitorbms.client.PelvivikApi
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.differenceColor
import pelvivik.monitorbms.util.rowColor
import pelvivik.monitorbms.util.spannable

class TeamVortexDynamicActivity : BaseActivity() {

    @Arg
    val pointCode: String by argExtra()

    @Arg
    val lotteryId: String by argExtra()

    private val contentView: SwipeRefreshLayout by bindView(R.id.content_view)
    private val titleTextView: TextView by bindView(R.id.title)
    private val prizesCategorySpinner: Spinner by bindView(R.id.prizes_category)
    private val periodicitySpinner: Spinner by bindView(R.id.periodicity)
    private val dateRangeView: DateRangeView by bindView(R.id.date_range)
    private val list: RecyclerView by bindView(R.id.list)

    /**
     * Binds one period row and colours it by position through rowColor. The conversion, winnings
     * and issued columns append a signed, coloured change in brackets, except on the first row and
     * the total row. For example, a conversion of 12.345 with a dynamic of -1.5 renders as "12.35%
     * (-1.50%)", with the bracketed part coloured by differenceColor.
     */
    private val listAdapter = SimpleRecyclerViewAdapter<ListModel>(R.layout.item_teamvortex_dynamic) {
        val data = model.data
        // A period equal to "total" marks the summary row, which is labelled with the localized
        // total string instead of the raw period.
        val isTotal = data.period == "total"
        itemView.backgroundColor = rowColor(position)
        itemView.findViewById<TextView>(R.id.period).text = if (isTotal) getString(R.string.total) else data.period
        itemView.findViewById<View>(R.id.details).visibility = if (model.expanded) View.VISIBLE else View.GONE
        // Tapping flips the flag on the model and rebinds only this position, so the details view
        // is shown or hidden. The flag lives in ListModel, so it survives rebinding while
        // scrolling.
        itemView.onClick {
            model.expanded = !model.expanded
            adapter.notifyItemChanged(position)
        }
        // The first row and the total row have no previous period to compare with
        val isFirst = position == 0
        itemView.findViewById<TextView>(R.id.conversion).text = spannable {
            +"%1$.2f%%".format(data.conversion)
            if (!isFirst && !isTotal) {
                +" ("
                +("%1$+.2f%%".format(data.conversionDynamic) color differenceColor(data.conversionDynamic))
                +")"
            }
        }
        itemView.findViewById<TextView>(R.id.winnings).text = spannable {
            +"%1\$d".format(data.winings)
            if (!isFirst && !isTotal) {
                +" ("
                +("%1$+d".format(data.winningsDynamic) color differenceColor(data.winningsDynamic.toDouble()))
                +")"
            }
        }
        itemView.findViewById<TextView>(R.id.issued).text = spannable {
            +"%1\$d".format(data.issued)
            if (!isFirst && !isTotal) {
                +" ("
                +("%1$+d".format(data.issuedDynamic) color differenceColor(data.issuedDynamic.toDouble()))
                +")"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teamvortex_dynamic)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.adapter = listAdapter

        // A swipe reloads with the current filters. Change animations are turned off just below,
        // so notifyItemChanged on a toggled row redraws it in place without a cross-fade.
        contentView.setOnRefreshListener { getData() }

        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // getData turns selectedItemPosition into an enum constant by index. Entry order in these
        // array resources must therefore match the order of TeamVortexPrizeCategory and
        // TeamVortexDynamicPeriodicity.
        prizesCategorySpinner.adapter = ArrayAdapter.createFromResource(this, R.array.teamvortex_prize_category, R.layout.item_header_dropdown_item).also {
            it.setDropDownViewResource(R.layout.item_spinner_dialog)
        }
        periodicitySpinner.adapter = ArrayAdapter.createFromResource(this, R.array.report_period, R.layout.item_header_dropdown_item).also {
            it.setDropDownViewResource(R.layout.item_spinner_dialog)
        }
        // A single listener is shared by both spinners, so selecting an item in either one
        // triggers a full reload.
        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                throw IllegalStateException()
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                getData()
            }
        }
        prizesCategorySpinner.onItemSelectedListener = listener
        periodicitySpinner.onItemSelectedListener = listener

        // The plain title is set first so the screen has a heading until the point name arrives.
        // On success it is replaced by the title with the name on a second line.
        titleTextView.text = getString(R.string.teamvortex_screen_dynamic)
        api.pelvivik.getPointData(pointCode).call(dataLoadingContext) {
            onSuccess {
                titleTextView.text = getString(R.string.teamvortex_screen_dynamic) + "\n" + response.pointName
            }
        }

        // Date range edits reload as well, and the final call starts the first load with the
        // default selections.
        dateRangeView.onDateRangeChangedListener = { getData() }
        getData()
    }

    private fun getData() {
        // Every call starts a new request from the current start and end dates and both spinner
        // positions. On success the whole item list is replaced, which also resets every row to
        // collapsed.
        App.getInstance(this).api.pelvivik.getTeamVortexDynamic(lotteryId, pointCode, DateParam(dateRangeView.startDate), DateParam(dateRangeView.endDate), PelvivikApi.TeamVortexPrizeCategory.values()[prizesCategorySpinner.selectedItemPosition], PelvivikApi.TeamVortexDynamicPeriodicity.values()[periodicitySpinner.selectedItemPosition]).call(dataLoadingContext) {
            onSuccess {
                listAdapter.items = response.periods.map { ListModel(it) }
            }
        }
    }

    /**
     * Pairs one response period with a mutable expanded flag that starts false, so newly loaded
     * rows appear collapsed.
     */
    data class ListModel(val data: GetTeamVortexDynamicResponse.Period, var expanded: Boolean = false)
}
