/*
 * Shows the audit reports for one point and lets the user open one or start a new one. loadData
 * asks the server for the point's audits and turns each entry into a ReportModel. The list adapter
 * sends item taps to openAudit, which opens ViewAuditActivity, and the floating button starts
 * EditAuditActivity. Both activities receive the point code and name, which this fragment gets as
 * arguments.
 */
package pelvivik.monitorbms.activities.point.tabs.audits

import activitystarter.Arg
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.photoreport.EditAuditActivity
import pelvivik.monitorbms.activities.point.tabs.BaseListFragment
import pelvivik.monitorbms.activities.point.tabs.reports.ReportModel
import pelvivik.monitorbms.activities.point.tabs.reports.createReportAdapter
import pelvivik.monitorbms.model.ReportUploadState
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

class AuditFragment : BaseListFragment<ReportModel>(R.layout.fragment_audit) {

    @Arg
    val pointCodeArg by argExtra<String>()
    @Arg
    val pointNameArg by argExtra<String>()


    private val addAuditButton by bindView<FloatingActionButton>(R.id.add_audit_button)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addAuditButton.setOnClickListener {
            addAudit()
        }
    }

    override fun createAdapter(): SimpleRecyclerViewAdapter<ReportModel> =
        createReportAdapter {
            openAudit(it)
        }

    override fun loadData() {

        api.pelvivik.getAudits(pointCodeArg).call(dataLoadingContext) {
            onSuccess {
                // Replaces the whole list on each successful load, so nothing from earlier loads
                // is kept.
                listItems = response.reports.map {
                    // Expects an eight-digit yyyyMMdd string; Joda's parse throws
                    // IllegalArgumentException on any other format.
                    val date = LocalDate.parse(it.reportDate, DateTimeFormat.forPattern("yyyyMMdd"))
                    // Server entries have no local report, so reportId is null and the state is
                    // always REPORT_ON_SERVER.
                    ReportModel(reportId = null, status = ReportUploadState.REPORT_ON_SERVER, count = it.count.toInt(), date = date)
                }
            }
        }
    }

    fun openAudit(model: ReportModel) {
        // The model's date becomes ViewAuditActivity's reportDate, which that activity uses to ask
        // for the photos.
        ViewAuditActivityStarter.start(activity, pointCodeArg, pointNameArg, model.date)
    }

    fun addAudit() {
        Intent(activity, EditAuditActivity::class.java).apply {
            putExtra("TAG_AZS_CODE", pointCodeArg)
            putExtra("TAG_AZS_NAME", pointNameArg)
            // activity!! throws if the fragment is not attached when the button is tapped.
            activity!!.startActivity(this)
        }
    }


}
