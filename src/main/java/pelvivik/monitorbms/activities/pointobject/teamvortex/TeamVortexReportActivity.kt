/*
 * Shows a lottery report for one point: header totals for the chosen date range and prize
 * category, and a list of per-prize statistics whose rows expand to show details. Each load goes
 * through getData, which onCreate calls once and which swipe-to-refresh, a date range change and a
 * spinner selection call again. getData stores the response before handing its statistics to the
 * adapter, because row binding reads the stored response's total wins. Only one row is expanded at
 * a time; expandedPosition tracks it, and notifyItemChanged redraws the rows it affects.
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
import ru.pelvivik.monitorbms.client.GetTeamVortexReportResponse
import ru.pelvivik.monitorbms.client.PelvivikApi

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.percentOf
import pelvivik.monitorbms.util.rowColor
import pelvivik.monitorbms.util.yesno

class TeamVortexReportActivity : BaseActivity() {

    @Arg val pointCode: String by argExtra()
    @Arg val lotteryId: String by argExtra()

    private val contentView : SwipeRefreshLayout by bindView(R.id.content_view)

    internal val titleTextView : TextView by bindView(R.id.title)
    internal val lotteryRateView : TextView by bindView(R.id.lottery_rate)
    internal val lotteryDrawsView : TextView by bindView(R.id.lottery_draws)
    internal val lotteryWinsView : TextView by bindView(R.id.lottery_winnings)
    internal val prizesIssuedView : TextView by bindView(R.id.prizes_issued)
    private val prizesCategorySpinner : Spinner by bindView(R.id.prizes_category)
    private val dateRangeView : DateRangeView by bindView(R.id.date_range)
    private val list: RecyclerView by bindView(R.id.list)

    /**
     * Index of the row whose details are visible, or -1 when none is; starting at 0 means the
     * first row is expanded when the list first appears.
     */
    private var expandedPosition: Int = 0

    /**
     * Latest report, kept so each row can compare its wins with the report's total wins; rows read
     * it with !!, so it must be assigned before the adapter gets items.
     */
    private var response: GetTeamVortexReportResponse? = null

    val listAdapter = SimpleRecyclerViewAdapter<GetTeamVortexReportResponse.PrizeStatistics>(
            itemResourceId = R.layout.item_teamvortex_report,
            bindViewHolder = {
                itemView.backgroundColor = rowColor(position)
                itemView.findViewById<TextView>(R.id.name).text = model.name
                val detailsView = itemView.findViewById<View>(R.id.details)
                detailsView.visibility = if (position == expandedPosition) View.VISIBLE else View.GONE
                // Toggle the details of the clicked row, collapsing the previously expanded one
                itemView.onClick {
                    // For example, with row 2 expanded, a click on row 5 sets expandedPosition to
                    // 5 and redraws rows 2 and 5; a second click on row 5 sets it to -1 and
                    // redraws only row 5.
                    val previousPosition = expandedPosition
                    if (position == expandedPosition) {
                        expandedPosition = -1
                        adapter.notifyItemChanged(previousPosition)
                    } else {
                        expandedPosition = position
                        adapter.notifyItemChanged(previousPosition)
                        adapter.notifyItemChanged(expandedPosition)
                    }
                }
                itemView.findViewById<TextView>(R.id.win_percent_set).text = "%.2f%%".format(model.percent)
                itemView.findViewById<TextView>(R.id.is_limited).text = this@TeamVortexReportActivity.yesno(model.limited)
                itemView.findViewById<TextView>(R.id.wins).text = "%1\$d (%2\$.0f%%)".format(model.wins, model.wins.percentOf(response!!.wins))
                itemView.findViewById<TextView>(R.id.prizes_issued).text = "%1\$d (%2\$.2f%%)".format(model.issued, model.issued.percentOf(model.wins))
            })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teamvortex_report)

        this.setSupportActionBar(this.findViewById(R.id.toolbar) as Toolbar)

        this.list.layoutManager = LinearLayoutManager(this@TeamVortexReportActivity, LinearLayoutManager.VERTICAL, false)
        this.list.adapter = listAdapter

        titleTextView.text = getString(R.string.teamvortex_screen_report)
        this.contentView.setOnRefreshListener {
            getData()
        }
        this.dateRangeView.onDateRangeChangedListener = {
            getData()
        }
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // crossfading old and new views, so toggling details does not flicker.
        val itemAnimator = list.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false

        // Fetches the point's name separately and appends it as a second title line; if this call
        // does not succeed, the plain title set above stays.
        api.pelvivik.getPointData(pointCode = pointCode).call(dataLoadingContext) {
            onSuccess {
                titleTextView.text = "${getString(R.string.teamvortex_screen_report)}\n${response.pointName}"
            }
        }
        prizesCategorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                throw IllegalStateException()
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                getData()
            }
        }
        // Items come from a string-array resource, so their order decides which prize category
        // each spinner position means in getData.
        prizesCategorySpinner.adapter = ArrayAdapter.createFromResource(
                this@TeamVortexReportActivity,
                R.array.teamvortex_prize_category,
                R.layout.item_header_dropdown_item).apply {
            setDropDownViewResource(R.layout.item_spinner_dialog)
        }

        // First load for the default date range and the spinner's initial selection.
        getData()
    }

    private fun getData() {
        // The spinner position indexes TeamVortexPrizeCategory.values() directly, so the array
        // resource must list categories in the enum's declaration order, and a position past the
        // last constant would throw.
        App.getInstance(this@TeamVortexReportActivity).api.pelvivik
                .getTeamVortexReport(
                        lotteryCode = lotteryId,
                        pointCode = pointCode,
                        startTimestamp = DateParam(dateRangeView.startDate),
                        endTimestamp = DateParam(dateRangeView.endDate),
                        prizeCategory = PelvivikApi.TeamVortexPrizeCategory.values()[prizesCategorySpinner.selectedItemPosition])
                .call(dataLoadingContext) {
            onSuccess {
                this@TeamVortexReportActivity.response = response
                lotteryRateView.text = getString(R.string.winning_rate, "%1\$.2f%%".format(response.winningRate))
                lotteryDrawsView.text = getString(R.string.draws_in_period, response.draws.toString())
                // Counts are shown as count plus a two-decimal share, e.g. 40 and 20.0 format as
                // "40 (20.00%)"; wins are measured against draws and issued prizes against wins.
                lotteryWinsView.text = getString(R.string.wins_in_period, "%1\$d (%2\$.2f%%)".format(response.wins, response.wins.percentOf(response.draws)))
                prizesIssuedView.text = getString(R.string.prized_issued, "%1\$d (%2\$.2f%%)".format(response.issuedPrizes, response.issuedPrizes.percentOf(response.wins)))
                // Replaces the whole list; expandedPosition is not reset, so the same index stays
                // expanded after a reload.
                listAdapter.items = response.statistics
            }
        }
    }
}
