/*
 * Runs two checks against the local report database for an activity. Unsent reports bring up a
 * snackbar that links to the upload queue. Reports older than the age set in preferences bring up
 * a yes/no dialog that offers to delete them. The unsent check runs first, and each check returns
 * early on an empty query, so it then shows nothing. Deletion removes the images of each report,
 * then the reports themselves, inside one transaction.
 */
package pelvivik.monitorbms.userflow

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import ru.pelvivik.android.ui.SnackbarDuration
import ru.pelvivik.android.ui.snackbar

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.photoreport.upload.UploadQueueActivity
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.preferences.preferences

object GlobalIssuesChecks {
    fun check(activity: Activity) {
        checkUnsentReports(activity)
        checkOutdatedReports(activity)
    }

    private fun checkUnsentReports(contextActivity: Activity) {

        val rs = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java).loadListDataNoSend()
        if (rs.isEmpty()) {
            return
        }

        // The snackbar is attached to the first child of the content view
        val v = contextActivity.findViewById<View>(android.R.id.content)
        (v as? ViewGroup)?.getChildAt(0)!!.snackbar(R.string.you_have_unsent_photo_reports, SnackbarDuration(10000)) {
            // The action button opens the upload queue activity from the same activity that hosts
            // the snackbar.
            snackbar.setAction(R.string.view) {
                contextActivity.startActivity(Intent(contextActivity, UploadQueueActivity::class.java))
            }
        }
    }

    private fun checkOutdatedReports(contextActivity: Activity) {
        val context: Context = contextActivity
        // blockingFirst waits for the first value of the preference stream, so this check blocks
        // the calling thread until one is emitted.
        val removeOlderThanDays = context.preferences.removeReportsOlderThanDays.blockingFirst()
        val reportsDBService = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
        val reports = reportsDBService.getReportsOlderThan(removeOlderThanDays)

        if (reports.isEmpty()) {
            return
        }

        val dialog = AlertDialog.Builder(context).setMessage(R.string.old_reports_detected_request)
                .setPositiveButton(R.string.yes) { dialog, id ->
                    val ids = ArrayList<Long?>()
                    reports.forEach { ids.add(it.id) }
                    val daoServiceFactory = DaoServiceFactory.getInstance()
                    val imageDBService = daoServiceFactory.getService(ImageDBService::class.java)
                    // Images go before the reports they belong to, and the success mark is set
                    // only when both deletes finish without throwing; endTransaction runs in every
                    // case.
                    daoServiceFactory.beginTransaction()
                    try {
                        reports.forEach { imageDBService.deleteImagesOfReport(context, it.id) }
                        reportsDBService.deleteAll(reports)
                        daoServiceFactory.setTranactionSuccessful()
                    } finally {
                        daoServiceFactory.endTransaction()
                    }
                }
                .setNegativeButton(R.string.no) { dialog, id -> dialog.cancel() }
                .create()

        // Nothing is deleted when the dialog is shown; deletion runs only from the positive button
        // callback.
        dialog.show()
    }
}
