/*
 * Checks how the start screen treats stored reports: sent reports older than the kept period are
 * deleted, with their image rows and files, once the user confirms, and unsent reports lead
 * through a snackbar to the upload queue. Reports 30, 8 and 6 days old are saved with statuses 1
 * and 2, and an image file is tied to the 8-day sent report. The screen is then launched, the
 * dialog confirmed, and the snackbar action must start UploadQueueActivity and nothing else.
 */
package pelvivik.monitorbms.jobs.start

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.photoreport.upload.UploadQueueActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.texts

@RunWith(RobolectricTestRunner::class)
class StartChecksTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
    }

    @Test
    fun unsentReportsLeadToTheQueueAndOldSentOnesAreDeletedWithTheirFiles() {
        logIn("ivan", "ivan123")
        val reports = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
        val images = DaoServiceFactory.getInstance().getService(ImageDBService::class.java)
        // Report times are in seconds, so a report 8 days old is now minus 691200.
        val now = System.currentTimeMillis() / 1000
        fun report(name: String, status: Int, daysAgo: Int) =
                reports.saveItemReturnId(Reports(null, status, "", name, 101, 1, now - daysAgo * 86400L, 1, null, 0, 0))
        // Not sent, so it is kept despite its 30 days.
        report("unsent", 1, 30)
        // Sent and 8 days old, past the 7-day default, so this is the one deleted; the 6-day
        // report is kept.
        val old = report("sent long ago", 2, 8)
        report("sent lately", 2, 6)
        val photo = File(app.filesDir, "old.jpg").apply { writeText("jpeg") }
        // The image row names the file by URI, so deleting the report must also find and remove
        // the file.
        images.save(Image(null, old, 2, photo.toURI().toString(), null, null, now, 0, 0, null, 1))

        // The preference's default keeps sent reports for 7 days.
        val start = launch<StartActivity>(pointsScreen()).get()

        // Play services, which this host lacks, may put a dialog of their own above it.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .single { shadowOf(it).message == app.getString(R.string.old_reports_detected_request) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the queued work, so the deletion's results are visible to
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the old sent report is gone, and the others keep their order.
        assertEquals(listOf("unsent", "sent lately"), reports.readAll().map { it.name })
        assertTrue(images.loadImageByReportId(old).isEmpty())
        assertFalse(photo.exists())

        val snackbar = start.window.decorView
        // The unsent report leads to a snackbar with this text in the window.
        assertTrue(app.getString(R.string.you_have_unsent_photo_reports) in texts(snackbar))
        // Drains earlier starts, so only the action's start is compared.
        startedScreens()
        snackbar.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(listOf(UploadQueueActivity::class.java.name), startedScreens())
    }
}
