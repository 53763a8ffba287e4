/*
 * Builds EditPhotoreportViewModel instances that share the injected database services and event
 * bus, around either a report read by id or a fresh unsaved report. The context passed to each
 * method, not the injected one, is the one handed to the view model.
 */
package pelvivik.monitorbms.activities.point.photoreport

import android.content.Context
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.model.ReportUploadState

class EditPhotoreportViewModelFactory @Inject constructor(
    private val context: Context,
    private val reportsDBService: ReportsDBService,
    private val imageDBService: ImageDBService,
    private val eventBus: EventBus
) {

    fun createForExistingReport(context: Context, reportId: Long): EditPhotoreportViewModel {
        // A negative id fails here before any database read.
        require(reportId >= 0)
        val report = reportsDBService.readById(reportId)
        return EditPhotoreportViewModel(context, report, reportsDBService, imageDBService, eventBus)
    }

    fun createForNewReport(context: Context, pointCode: Int, pointName: String): EditPhotoreportViewModel {
        val report = Reports().apply {
            comment = ""
            type = 0
            code = pointCode
            name = pointName
            status = ReportUploadState.REPORT_NEW
            // Creation time in seconds, matching how getTitle scales dt back up to milliseconds.
            dt = System.currentTimeMillis() / 1000
        }
        return EditPhotoreportViewModel(context, report, reportsDBService, imageDBService, eventBus)
    }
}
