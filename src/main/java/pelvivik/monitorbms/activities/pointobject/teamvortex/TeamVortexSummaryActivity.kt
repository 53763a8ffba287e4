/*
 * Shows a summary screen for one point and one lottery. On creation it sets up the toolbar and a
 * vertical list, requests the point's data to extend the title, then loads the lottery summary,
 * which fills three header lines and the prize rows. Swipe-to-refresh repeats only the summary
 * load. The last loaded summary is kept in a field that each row's click handler reads when
 * opening the details screen.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex

import activitystarter.Arg

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.marcinmoskala.activitystarter.argExtra

import kotterknife.bindView

import org.jetbrains.anko.backgroundColor

import ru.pelvivik.monitorbms.client.GetTeamVortexSummaryResponse

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.rowColor

class TeamVortexSummaryActivity : BaseActivity() {
    /**
     * Read from the launching intent's extras and sent with both the point request and the summary
     * request.
     */
    @Arg
    val pointCode: String by argExtra()
    @Arg
    val lotteryId: String by argExtra()
    
    private val contentView: SwipeRefreshLayout by bindView(R.id.content_view)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    internal val titleTextView: TextView by bindView(R.id.title)
    internal val lotteryTitleView: TextView by bindView(R.id.lottery_title)
    internal val lotteryActiveView: TextView by bindView(R.id.lottery_active)
    internal val lotteryRateView: TextView by bindView(R.id.lottery_rate)
    private val list: RecyclerView by bindView(R.id.list)

    /**
     * Assigned only when a summary load succeeds, and read by the row click handler.
     */
    lateinit var response: GetTeamVortexSummaryResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teamvortex_summary)
        setSupportActionBar(findViewById(R.id.toolbar))
        titleTextView.text = getString(R.string.teamvortex_screen_summary)
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        list.adapter = listAdapter

        // Refreshing reloads only the summary; the point name in the title is fetched once, in
        // onCreate.
        contentView.setOnRefreshListener { getData() }
        api.pelvivik.getPointData(pointCode).call(dataLoadingContext) {
            onSuccess {
                titleTextView.text = getString(R.string.teamvortex_screen_summary) + "\n" + response.pointName
            }
        }
        getData()
    }

    private fun getData() {
        App.getInstance(this).api.pelvivik.getTeamVortexSummary(lotteryId, pointCode).call(dataLoadingContext) {
            onSuccess {
                // Stored before the adapter receives items, so any row that can be clicked finds
                // this field initialized.
                this@TeamVortexSummaryActivity.response = this.response
                lotteryTitleView.text = "TeamVortex: " + this.response.lotteryName
                val yesNo = resources.getString(if (response.active) R.string.yes else R.string.no)
                lotteryActiveView.text = resources.getString(R.string.is_active, yesNo)
                // The rate is formatted in the default locale with two decimals and a percent
                // sign, so 12.5 becomes "12.50%".
                lotteryRateView.text = getString(R.string.winning_rate, String.format("%1$.2f%%", response.winningRate))
                listAdapter.items = response.prizes
            }
        }
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate attaches it to
     * the list.
     */
    val listAdapter = SimpleRecyclerViewAdapter<GetTeamVortexSummaryResponse.Prize>(R.layout.item_teamvortex_summary) {
        this.itemView.backgroundColor = rowColor(position)
        itemView.findViewById<TextView>(R.id.name).text = model.name
        itemView.findViewById<TextView>(R.id.rate).text = String.format("%.2f", model.winningRate)
        val tvIsLimited = itemView.findViewById<TextView>(R.id.is_limited)
        // Limited prizes show the lowercased limit text; unlimited ones show an infinity sign.
        tvIsLimited.text = if (model.limited) resources.getString(R.string.limit).toLowerCase() else "\u221e"
        itemView.setOnClickListener {
            TeamVortexDetailsActivityStarter.start(this@TeamVortexSummaryActivity, response.lotteryCode, response.lotteryName, model.code, model.name)
        }
    }
}
