/*
 * Shows one issue read-only: the IssueSummary arrives as JSON in the "issue_summary" extra, fills
 * the header fields at once, and is wrapped in a LocalIssueData shared by every method here.
 * onCreate then marks the issue viewed and requests the details from the server. When they arrive,
 * they are stored in issueData, shown as a list of works and parts with the work time, and passed
 * to loadIssueFiles. The menu opens a summary dialog or builds a printable act as HTML from the
 * same issueData.
 */
package pelvivik.monitorbms.activities.point.issues

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import kotterknife.bindView

import ru.pelvivik.android.view.makeVisibleIf
import ru.pelvivik.monitorbms.client.IssueDetailsItem
import ru.pelvivik.monitorbms.client.IssueSummary

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.WebActivityStarter
import pelvivik.monitorbms.activities.point.requests.IssueSummaryDialogFragment
import pelvivik.monitorbms.activities.point.tabs.issues.statusResId
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

class ViewIssueActivity : IssueActivity(false) {

    private val numberTextView: TextView by bindView(R.id.issue_number)
    private val createdTextView: TextView by bindView(R.id.issue_created)
    private val assigneeTextView: TextView by bindView(R.id.issue_assigned)
    private val statusTextView: TextView by bindView(R.id.issue_status)
    private val closedTextView: TextView by bindView(R.id.issue_closed)

    private val workTimeTextView: TextView by bindView(R.id.work_time)

    private val itemsView: RecyclerView by bindView(R.id.list_items)

    private val loadingPanel: View by bindView(R.id.loading_view)

    /**
     * Assigned in onCreate before any other method reads it.
     */
    private lateinit var issueData: LocalIssueData

    override val layoutResourceId = R.layout.activity_view_issue
    override val menuResId = R.menu.menu_show_order

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The panel starts hidden.
        loadingPanel.makeVisibleIf(false)

        // The extra must hold the JSON written by ViewIssueActivityStarter under the same key.
        val summary = Gson().fromJson(
            intent.getStringExtra("issue_summary"),
            IssueSummary::class.java
        )

        issueData = LocalIssueData(summary)

        supportActionBar!!.title = summary.azsName

        itemsView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Starts empty and is filled by updateDetailsUi once the server answers.
        itemsView.adapter = SimpleRecyclerViewAdapter<IssueDetailsItem>(
            R.layout.item_order_item, listOf()
        ) {
            itemView.findViewById<TextView>(R.id.name).text = model.description
            // A null count shows as empty text.
            itemView.findViewById<TextView>(R.id.count).text = model.count?.toString().orEmpty()
            // The three icons are hidden with View.INVISIBLE when their flag is false.
            itemView.findViewById<View>(R.id.comment).makeVisibleIf(model.comment.isNotBlank(), View.INVISIBLE)
            itemView.findViewById<View>(R.id.warranty).makeVisibleIf(model.isOnWarranty, View.INVISIBLE)
            itemView.findViewById<View>(R.id.recommendation)
                .makeVisibleIf(model.isRecommended, View.INVISIBLE)
        }


        // The header needs only the summary, so it is shown before any network call.
        updateSummaryUi()

        issueData.markIssueAsViewed(this)
        getDetailsFromServer()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_show_summary -> {
                IssueSummaryDialogFragment(issueData.summary).show(supportFragmentManager, "request_summary")
                return true
            }
            R.id.action_print -> {
                // Copies the loaded details into issueData before the act HTML is generated from
                // it.
                issueData.fillUpdateFromDetails()
                WebActivityStarter.start(this, generateActHtml(issueData, this))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateSummaryUi() {
        numberTextView.text = issueData.summary.presentableIssueCode
        createdTextView.text = issueData.summary.dtCreate
        assigneeTextView.text = issueData.summary.user
        statusTextView.text = getString(issueData.summary.statusResId)
        closedTextView.text = issueData.summary.dtClose
    }

    internal fun updateDetailsUi() {
        // The adapter is cast to Any so one list can hold works and parts together, with works
        // listed first.
        @Suppress("UNCHECKED_CAST")
        (itemsView.adapter as SimpleRecyclerViewAdapter<Any>).items =
            issueData.details!!.works + issueData.details!!.parts


        // details is non-null here because this runs only after the server response has been
        // stored.
        workTimeTextView.text = getString(R.string.working_time, issueData.details!!.workTime)
    }

    private fun getDetailsFromServer() {
        api.pelvivik.getIssueDetails(issueData.summary.issueId).call(
            dataLoadingContext
        ) {
            onSuccess {
                // Stored before updateDetailsUi runs, since that method reads details with !!.
                issueData.details = response
                updateDetailsUi()

                loadIssueFiles(response)
            }
        }
    }


}
