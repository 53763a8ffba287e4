/*
 * Covers a point's audits tab and the audit editor against the reports data served by StandIn. The
 * tests list and view server audits, build an audit from scanned codes and photos, refuse typed
 * codes, and keep a sent audit's date. The editor tests go through openAuditEditor, which waits
 * for the point's rack codes to reach the local database before tapping add. After that they drive
 * the editor only through taps, dialogs and activity results. Results are read back from the
 * reports and images tables through DaoServiceFactory, so each check sees what the app itself
 * stored.
 */
package pelvivik.monitorbms.jobs.reports

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.photoreport.CodeScannerActivity
import pelvivik.monitorbms.activities.point.photoreport.EditAuditActivity
import pelvivik.monitorbms.activities.point.tabs.audits.AuditFragment
import pelvivik.monitorbms.activities.point.tabs.audits.ViewAuditActivity
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.QRCodeInfoDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.services.upload_reports.UploadImageReceiver
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class AuditsTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/reports.json")
    }

    /**
     * Declared as getters, so each use asks DaoServiceFactory again instead of keeping one service
     * in a field.
     */
    private val reports get() = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
    private val images get() = DaoServiceFactory.getInstance().getService(ImageDBService::class.java)

    @Test
    fun auditsTabListsTheServersAuditsAndTheViewerShowsAnAuditsPhotos() {
        val tab = openTab<AuditFragment>("Mill Station", "Audits")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills asynchronously; waiting for exactly one row also fails the test if more
        // audits show up.
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("2024-02-20 1", line(rows(list)[0]))

        rows(list)[0].performClick()
        val viewer = launchStarted<ViewAuditActivity>().get()
        waitUntil { viewer.galleryView.items.isNotEmpty() }
        val photo = "https://monitor.company.example/files/audit/301/20240220/r1-h0.jpg"
        // The same address is expected both as the full image and as its thumbnail.
        assertEquals(listOf(photo to photo), viewer.galleryView.items.map { it.uri to it.thumbnailUri })
        assertEquals("Mill Station 2024-02-20", viewer.title)
    }

    @Test
    fun userScansARackOfThePointTakesVerticalPhotosAndSendsTheAudit() {
        allowCameraAndLocation()
        val audit = openAuditEditor()
        // The fix is given before any scan, so the photos taken later carry 55.72 and 37.62, as
        // the last checks require.
        giveFix(audit, "mLocationProvider", 55.72, 37.62)

        // A scanned code of another point is not taken.
        scan(audit, "R9")
        assertEquals("Photos without code", audit.findViewById<TextView>(R.id.codeInfo).text)

        // Scanning a code of this point opens an orientation dialog; item 1 picked below is what
        // the saved report holds as orientation 1.
        val orientation = dialogOf<AlertDialog> { scan(audit, "R1") }
        assertEquals("Rack one", audit.findViewById<TextView>(R.id.codeInfo).text)
        orientation.listView.performItemClick(null, 1, 0)
        // Taken in whole seconds before the first photo, so it is the lower bound for the photo
        // times.
        val before = System.currentTimeMillis() / 1000
        takePicture("rack front")
        waitUntil { images.readAll().size == 1 }
        // The add item starts the second photo, which gets order 1 after the first photo's 0.
        shadowOf(audit).clickMenuItem(R.id.action_add)
        takePicture("rack side")
        waitUntil { images.readAll().size == 2 }
        // Each photo keeps the second it was taken (as photo reports do) and shows it as the time of day.
        val taken = before..System.currentTimeMillis() / 1000
        assertTrue(images.readAll().all { it.time in taken })
        val shown = rows(audit.findViewById(R.id.recyclerView)).mapNotNull { it.findViewById<TextView>(R.id.fileName)?.text?.toString() }
        // Every second in the range is formatted, so a shown time matches whichever second its
        // photo fell on. For example, a range of two seconds gives two candidate clock texts.
        val clock = taken.map { DateTimeFormat.forPattern("HH:mm:ss").print(it * 1000) }
        assertTrue(shown.toString(), shown.size == 2 && shown.all { it in clock })

        val comment = dialogOf<AlertDialog> { shadowOf(audit).clickMenuItem(R.id.action_comment) }
        comment.findViewById<EditText>(R.id.edit_text)!!.setText("Top shelf empty")
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The comment has to be stored before sending, because the report's comment field is
        // checked afterwards.
        waitUntil { !comment.isShowing }
        audit.findViewById<View>(R.id.fab_sent).performClick()
        // Sending closes the editor at once; the upload is handed to UploadImageReceiver, whose
        // broadcast is checked below.
        assertTrue(audit.isFinishing)

        val report = reports.readAll().single()
        // The expected values are status 4, type 1, code R1, the orientation picked in the dialog,
        // the typed comment and a count of 2 photos.
        assertEquals(listOf(4, 1, "R1", 1, "Top shelf empty", 2), listOf(report.status, report.type, report.qrCode, report.orientation, report.comment, report.total_count))
        val photos = images.loadImageByReportId(report.id)
        // Each file holds the text takePicture wrote for it, in the taking order 0 then 1.
        assertEquals(listOf("rack front" to 0, "rack side" to 1), photos.map { it.file.readText() to it.image_order })
        assertTrue(photos.all { it.totalCount == 2 })
        assertTrue(photos.all { it.qrCode == "R1" && it.orientation == 1 && it.lat == 55.72 && it.lon == 37.62 })
        assertEquals(UploadImageReceiver::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last().component!!.className)
    }

    @Test
    fun typedCodesThatAreUnknownOrOfAnotherPointAreRefused() {
        val audit = openAuditEditor()
        // Each refused code shows its reason; pressing OK closes that dialog so the next code can
        // be typed.
        for ((code, message) in listOf("X1" to "No information found for this code", "R9" to "Rack nine belongs to another point: River Station")) {
            val refused = dialogOf<AlertDialog> { typeCode(audit, code) }
            assertEquals(message, refused.findViewById<TextView>(android.R.id.message)!!.text)
            refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val known = dialogOf<AlertDialog> { typeCode(audit, "R1") }
        // A known code of this point shows the point name and the rack name on two lines.
        assertEquals("Mill Station\nRack one", known.findViewById<TextView>(android.R.id.message)!!.text)

        // An audit with nothing in it is deleted when the user leaves it.
        known.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Leaving asks first; only after the positive answer does the editor finish and drop the
        // empty report.
        dialogOf<AlertDialog> { audit.onBackPressed() }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { audit.isFinishing }
        assertNull(reports.readAll().firstOrNull())
    }

    @Test
    fun aSentAuditOpenedFromTheQueueKeepsItsDateWhenTheUserLeavesIt() {
        // The report is saved with status 2 and dt 1708387200; save fills in its id, which the
        // intent then carries.
        val sent = Reports(null, 2, "Round", "Mill Station", 301, 0, 1708387200L, 1, "", 1, 0).also { reports.save(it) }
        // Opened as the upload queue opens it, then put in the background.
        launch<EditAuditActivity>(Intent(RuntimeEnvironment.getApplication(), EditAuditActivity::class.java).putExtra("TAG_AZS_CODE", "301")
                .putExtra("TAG_AZS_NAME", "Mill Station").putExtra("TAG_REPORT_ID", sent.id)).pause().saveInstanceState(Bundle()).stop()
        // Pausing, saving state and stopping are where the editor could write the report back; dt
        // must come out unchanged.
        assertEquals(1708387200L, reports.readById(sent.id).dt)
    }

    private fun openAuditEditor(): EditAuditActivity {
        val tab = openTab<AuditFragment>("Mill Station", "Audits")
        // The point's rack codes come with the reference data that the start fetched.
        val codes = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService::class.java)
        // Typed and scanned codes are checked against these records, so this wait keeps the tests
        // from racing the start's fetch.
        waitUntil { codes.readAll().size == 2 }
        tab.requireView().findViewById<View>(R.id.add_audit_button).performClick()
        return launchStarted<EditAuditActivity>().get()
    }

    /** Taps "scan" and answers as the scanner does, with the code's text. */
    private fun scan(audit: EditAuditActivity, code: String) {
        // The buttons take one tap a frame.
        shadowOf(Looper.getMainLooper()).idle()
        audit.findViewById<View>(R.id.fab_scan_next).performClick()
        // The tap must have started the scanner for a result; its intent is reused to deliver the
        // answer.
        val scanner = shadowOf(audit).nextStartedActivityForResult.intent
        assertEquals(CodeScannerActivity::class.java.name, scanner.component!!.className)
        // The code comes back under ZXSCANNER_DATA with RESULT_OK, as a finished scan would return
        // it.
        shadowOf(audit).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("ZXSCANNER_DATA", code))
    }

    private fun typeCode(audit: EditAuditActivity, code: String) {
        // The code input is a dialog, and its add button submits the typed text.
        val input = dialogOf<AlertDialog> { audit.findViewById<View>(R.id.fab_code_input).performClick() }
        input.findViewById<EditText>(R.id.edit_text)!!.setText(code)
        input.findViewById<View>(R.id.addBtn)!!.performClick()
    }
}
