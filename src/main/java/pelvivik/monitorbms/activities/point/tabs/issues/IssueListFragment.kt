/*
 * Lists one point's issues over a date range, with layout, range handling and list state taken
 * from the base class. Point code, name and address arrive as argument extras. loadData asks the
 * API for the point's issues and turns each into an IssueViewModel, or falls back to locally
 * stored orders when the call fails. Once the view exists, event bus messages either reload the
 * list or mark a single row as viewed.
 */
package pelvivik.monitorbms.activities.point.tabs.issues

import activitystarter.Arg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.marcinmoskala.activitystarter.argExtra

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

import ru.pelvivik.monitorbms.client.DateParam
import ru.pelvivik.monitorbms.client.IssueSummary

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.tabs.BaseListFragmentWithDateRange
import pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue.IssueViewHolder
import pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue.IssueViewModel
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.eventbus.IssueViewedEvent
import pelvivik.monitorbms.eventbus.IssuesChangedEvent
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.RecyclerViewAdapter
import pelvivik.monitorbms.util.registerForEventBus

class IssueListFragment : BaseListFragmentWithDateRange<IssueViewModel>(R.layout.fragment_list_with_date_range) {

    @Arg
    val pointCode: String? by argExtra()

    @Arg
    val pointName: String? by argExtra()

    @Arg
    val pointAddress: String? by argExtra()

    override fun createAdapter(): RecyclerViewAdapter<IssueViewModel, IssueViewHolder> = object : RecyclerViewAdapter<IssueViewModel, IssueViewHolder>() {
        override fun onBindViewHolder(holder: IssueViewHolder, position: Int)
                = holder.setModel(items[position], position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder
                = IssueViewHolder(LayoutInflater.from(context).inflate(R.layout.item_issue, parent, false), false, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscriptions begin only after the view exists; onIssueViewedEvent reaches into
        // recyclerView.
        registerForEventBus()
    }

    override fun loadData(startDate: LocalDate, endDate: LocalDate) {
        // A null pointCode makes the assertion throw before any request is made.
        api.pelvivik.getPointIssues(pointCode!!, DateParam(startDate), DateParam(endDate)).call(dataLoadingContext)
        {
            fun IssueSummary.createModel() = IssueViewModel(requireContext(), this)

            onFailure {
                // fall back to locally stored orders when the request fails
                val orders = DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java).findAll(pointCode)
                // Stored orders replace whatever was shown, even when there are none.
                listItems = orders.values.map { it.parsedData.summary.createModel() }
                // Only a non-empty fallback hides the error; with no stored orders showError is
                // left as it was.
                if (orders.isNotEmpty()) {
                    showError = false
                }
            }

            onSuccess {
                // Each response issue is rebuilt with this fragment's point code, name and
                // address, so any of them being null throws here.
                listItems = response.issues.map { IssueSummary(it, pointCode!!, pointName!!, pointAddress!!).createModel() }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocalIssuesChanged(event: IssuesChangedEvent) = loadData()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIssueViewedEvent(event: IssueViewedEvent) {
        (listItems.firstOrNull { it.issueSummary.issueId == event.issueId })?.apply {
            issueSummary.isViewed = true
            recyclerView.adapter!!.notifyItemChanged(listItems.indexOf(this))
        }
    }
}
