/*
 * Shows a list of drink counts for one device, or for a whole point, over the date range held by
 * the hosting ReportOnDrinksActivity. Data is loaded when the view is created, on pull-to-refresh
 * and on a RefreshEvent from its own activity. Each load builds a request from the activity's
 * current date range and replaces the adapter with the result plus a total row. The fragment is
 * registered on the event bus only between onResume and onPause, so it misses refresh events sent
 * while paused.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import activitystarter.Arg
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.dataLoadingContext
import ru.pelvivik.monitorbms.client.DateParam
import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.eventbus.RefreshEvent
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

class ReportOnDrinksActivity_ListFragment : Fragment() {
    /**
     * Both codes come from the fragment arguments; at least one must be non-null, or getData
     * throws on pointCode!!.
     */
    @get:Arg val deviceCode: String? by argExtra()
    @get:Arg val pointCode: String? by argExtra()

    internal val list: RecyclerView by bindView(R.id.list)
    internal val swipeRefresh: SwipeRefreshLayout by bindView(R.id.content_view)

    /**
     * Built by a delegate that is given getData as its lambda; it is the context passed to every
     * request.
     */
    private val viewContext: DataLoadingContext by dataLoadingContext { getData() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_on_drinks_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner started by this gesture is cleared only in the success handler.
        swipeRefresh.setOnRefreshListener { getData() }

        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Runs after the views exist, since the bound list and swipeRefresh fields need the
        // inflated layout.
        getData()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Events from other activities are ignored, so only this fragment's host triggers a
        // reload.
        if (event.activity == activity) {
            getData()
        }
    }

    fun getData() {
        class Model(val name: String, val count: Int)

        // The cast fails under any other host; the date range is read on each call, so a reload
        // after changing it uses the new range.
        val reportActivity = activity as ReportOnDrinksActivity

        // A device code selects per-device statistics, otherwise the point totals are loaded
        val drinksStatistics = if (deviceCode != null)
            app.api.pelvivik.getDrinksStatistics(deviceCode!!, DateParam(reportActivity.dateRange.startDate), DateParam(reportActivity.dateRange.endDate))
        else
            app.api.pelvivik.getPointTotalDrinkStatistics(pointCode!!, DateParam(reportActivity.dateRange.startDate), DateParam(reportActivity.dateRange.endDate))

        drinksStatistics.call(viewContext) {
            onSuccess {
                swipeRefresh.isRefreshing = false
                // Counts arrive as a type that toInt narrows; for rows with counts 3 and 5, a
                // third "total" row with 8 is appended.
                list.adapter = SimpleRecyclerViewAdapter(R.layout.item_report_on_drinks, response.drinkStatistics.let {
                    var items = it.map { Model(it.name, it.count.toInt()) }
                    // Append a total row when there is anything to sum
                    if (!items.isEmpty()) {
                        items += Model(getString(R.string.total), items.sumBy { it.count })
                    }
                    items
                }) {
                    // Each row shows the drink name and its count.
                    itemView.findViewById<TextView>(R.id.drink).text = model.name
                    itemView.findViewById<TextView>(R.id.count_wrapper).text = model.count.toString()
                }
            }
        }
    }
}
