/*
 * Lists a point's photo reports over a date range by combining reports from the local database
 * with day counts from the server. loadData queries the server for the range. On failure the list
 * holds only local reports. On success, local reports come first and server entries are appended
 * after them. Row taps and the add button send the user to the editor or the viewer, depending on
 * whether a report has a local id. EventBus registration lasts from onCreate to onDestroy, and
 * each ReportsChangdEvent reloads the list.
 */
package pelvivik.monitorbms.activities.point.tabs.reports

import activitystarter.Arg
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import ru.pelvivik.monitorbms.client.DateParam
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity
import pelvivik.monitorbms.activities.point.photoreport.ViewPhotoreportActivityStarter
import pelvivik.monitorbms.activities.point.tabs.BaseListFragmentWithDateRange
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.eventbus.ReportsChangdEvent
import pelvivik.monitorbms.model.ReportUploadState
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

class PhotoreportsFragment : BaseListFragmentWithDateRange<ReportModel>(R.layout.fragment_photoreports) {

    /**
     * Must hold a decimal number, because getLocalData parses it with Integer.valueOf and a
     * non-numeric code throws NumberFormatException.
     */
    @get:Arg
    val pointCodeArg by argExtra<String>()

    @get:Arg
    val pointNameArg by argExtra<String>()

    private val addReportButton by bindView<FloatingActionButton>(R.id.add_photoreport_button)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reopen today's report with status 1 if there is one, otherwise start a new report
        addReportButton.setOnClickListener {
            // The first match in list order wins, so only the earliest listed qualifying report is
            // reopened.
            for (model in listItems) {
                if (model.status == ReportUploadState.REPORT_NOT_UPLOADED && model.date == LocalDate.now()) {
                    openReport(model)
                    return@setOnClickListener
                }
            }

            newReport()
        }
        // Runs after the base class setup, so the initial range starts one year before today.
        dateRangeView.startDate = LocalDate.now().minusYears(1)
    }

    override fun createAdapter(): SimpleRecyclerViewAdapter<ReportModel> = createReportAdapter({ openReport(it) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans the fragment's lifetime, not just its view's, so onEvent can run
        // while no view is shown.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A non-null reportId means a locally stored report, which opens in the editor; server-only
     * rows open the viewer for that point and date.
     */
    fun openReport(model: ReportModel) {
        if (model.reportId != null) {
            val intent = Intent(activity, EditPhotoreportActivity::class.java)
            EditPhotoreportActivity.fillIntentForExistingReport(intent, model.reportId)
            activity!!.startActivity(intent)
        } else {
            ViewPhotoreportActivityStarter.start(activity, pointCodeArg, pointNameArg, model.date)
        }
    }

    fun newReport() {
        val intent = Intent(activity, EditPhotoreportActivity::class.java)
        EditPhotoreportActivity.fillIntentForNewReport(intent, pointCodeArg, pointNameArg)
        activity!!.startActivity(intent)
    }

    override fun loadData(startDate: LocalDate, endDate: LocalDate) {
        api.pelvivik.getPhotoReports(pointCodeArg, DateParam(startDate), DateParam(endDate)).call(dataLoadingContext) {
            onFailure {
                listItems = getLocalData()
            }

            onSuccess {
                val result = mutableListOf<ReportModel>()
                // No duplicates are removed, so a date known both locally and to the server
                // appears as two rows.
                result.addAll(getLocalData())

                // Reports known only to the server get status 5 and no local id
                for (report in response.reports) {
                    // A reportDate that is not eight year-month-day digits, or a non-numeric
                    // count, throws here.
                    val date = LocalDate.parse(report.reportDate, DateTimeFormat.forPattern("yyyyMMdd"))
                    val count = Integer.valueOf(report.count)
                    result.add(ReportModel(null, ReportUploadState.REPORT_ON_SERVER, count, date))
                }

                listItems = result
            }
        }
    }

    /**
     * Skips type 1 rows and rows whose total_count is null or zero. dt holds seconds, so it is
     * multiplied by 1000 to get milliseconds. A null status or dt throws.
     */
    fun getLocalData(): List<ReportModel> {
        val reportsDBService = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
        val reports = reportsDBService.loadListData(Integer.valueOf(pointCodeArg))
        val result = mutableListOf<ReportModel>()

        for (r in reports) {
            if (r.type == 1) continue
            val count = r.total_count ?: 0
            if (count == 0) continue

            result += ReportModel(r.id, r.status!!, count, LocalDate(r.dt!! * 1000))
        }

        return result
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReportsChangdEvent) {
        loadData()
    }
}
