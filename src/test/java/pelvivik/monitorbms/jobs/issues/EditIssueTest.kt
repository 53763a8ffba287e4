/*
 * Exercises the issue edit screen end to end. It opens an issue from a point's issues tab and
 * fills in equipment, work times, parts, works, photos and an NFC signature. It then sends the
 * issue and reads it back, or checks the rules that block a send and the draft kept on leaving.
 * Helpers drive the dialogs, fragments and activities that the screen opens, idling the main
 * looper between steps because those appear asynchronously. Only open sets tab and edit, so every
 * test calls open first; reopen and recreate replace the activity, which screen then follows.
 */
package pelvivik.monitorbms.jobs.issues

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNfcAdapter
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.issues.EditIssueActivity
import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity
import pelvivik.monitorbms.activities.point.tabs.issues.IssueListFragment
import pelvivik.monitorbms.app
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.database.greendao.WorksDBService
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class EditIssueTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/issues.json")
    }

    private lateinit var tab: IssueListFragment
    private lateinit var edit: ActivityController<EditIssueActivity>
    /**
     * A getter rather than a stored value, so it always reads the controller's current activity,
     * including after recreate or reopen.
     */
    private val screen get() = edit.get()

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun items() = rows(screen.findViewById(R.id.list_items)).map { it.findViewById<TextView>(R.id.name).text.toString() }

    /**
     * Casts the latest dialog, so it fails if the newest dialog is not an AlertDialog.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Opens the issue from its point's tab once the start has stored the reference data. */
    private fun open(pointName: String, number: String) {
        // Granted up front so the camera and storage steps in takePhoto do not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // NFC must exist both in the adapter shadow and as a system feature for the signing step
        // to find an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        tab = openIssuesTab(openPoints("ivan"), pointName, LocalDate(2026, 12, 1))
        reopen(number)
        // Waits until the works table is stored and both attachment types are loaded, since
        // addItem and takePhoto depend on them.
        waitUntil {
            DaoServiceFactory.getInstance().getService(WorksDBService::class.java).readAll().isNotEmpty() &&
                    screen.issueAttachmentTypeRepository.getAll().blockingFirst().size == 2
        }
    }

    private fun reopen(number: String) {
        // tap hands back the edit activity's controller; the wait makes sure the issue number is
        // shown before callers read the screen.
        edit = tap(tab, number)
        waitUntil { text(R.id.issue_name) == number }
    }

    /** Picks the [row]th entry of the single-choice list on screen. */
    private fun choose(row: Int) = dialog.listView.run { performItemClick(adapter.getView(row, null, this), row, 0) }

    /**
     * Adds a part or a work through its screen: the first row that [filter] leaves is chosen;
     * returns the screen, still open when the app refuses the item.
     */
    private fun addItem(button: Int, filter: String): View {
        screen.findViewById<View>(button).performClick()
        // Lets the fragment transaction run so the form exists before it is looked up.
        idle()
        // The form is taken to be the most recently added fragment.
        val form = screen.supportFragmentManager.fragments.last().requireView()
        form.findViewById<EditText>(R.id.filter).setText(filter)
        // Advances the main looper's clock by 150 ms so any filtering scheduled with a delay has
        // run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        val list = form.findViewById<RecyclerView>(R.id.recyclerView)
        // The filter must leave exactly one row, the one chosen next.
        waitUntil { list.adapter!!.itemCount == 1 }
        rows(list)[0].performClick()
        form.findViewById<View>(R.id.ok).performClick()
        idle()
        // The form is returned so a caller whose item was refused can correct it and press OK
        // again.
        return form
    }

    /**
     * Takes a photo of the [type]th attachment type through the app's picker and the camera. The
     * device keeps its public Pictures on its external storage, as Android does (Robolectric puts
     * them elsewhere).
     */
    private fun takePhoto(type: Int, jpeg: ByteArray = byteArrayOf(-1, -40, -1, -39)) {
        // Points the public Pictures directory at external storage so the picker's file lands
        // where its URI can be opened.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        shadowOf(screen).clickMenuItem(R.id.action_add)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.listView?.count == 3 } // a separator after the first type
        // With two types and a separator at position 1, position 0 is the first type and position
        // 2 the second.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type)
        // The picker goes through HiddenActivity, which starts the camera for a result.
        val hidden = launch<Activity>(nextStarted("pelvivik.monitorbms.util.imagepicker.HiddenActivity"))
        val camera = shadowOf(hidden.get()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes the bytes to the output URI as a camera would. The default is 4 bytes, which
        // later shows up as img1 size (4).
        app.contentResolver.openOutputStream(output)!!.use { it.write(jpeg) }
        // Returning RESULT_OK to the hidden activity completes the capture.
        shadowOf(hidden.get()).receiveResult(camera.intent, Activity.RESULT_OK, null)
    }

    /** Send, then the status dialog: done with the service sheet [sheet]. */
    private fun sendAsDone(sheet: String) {
        // Sending opens a status dialog: choose done, enter the service sheet number, confirm.
        screen.findViewById<View>(R.id.sendButton).performClick()
        val status = dialog
        status.findViewById<View>(R.id.status_done)!!.performClick()
        status.findViewById<EditText>(R.id.service_list_number)!!.setText(sheet)
        status.findViewById<View>(R.id.ok)!!.performClick()
    }

    @Test
    fun assignedIssueIsReportedDoneWithPhotoSignatureWorksAndParts() {
        open("Station North", "501")
        screen.findViewById<View>(R.id.equipment).performClick()
        // The first entry is the equipment Coffee X1.
        choose(0)
        assertEquals("Coffee X1", text(R.id.equipment))
        pickDateTime(screen.findViewById(R.id.btn_start_work), LocalDate(2026, 12, 15), 10, 0)
        pickDateTime(screen.findViewById(R.id.btn_end_work), LocalDate(2026, 12, 15), 11, 30)
        // 10:00 to 11:30 shows as 1:30.
        assertEquals("1:30", text(R.id.work_time))
        addItem(R.id.btn_add_part, "filter")
        addItem(R.id.btn_add_work, "desc")
        assertEquals(listOf("Descaling", "Filter"), items())

        takePhoto(2) // Nameplate, the required type
        waitUntil { screen.galleryViewAdapter.items.size == 1 }
        screen.findViewById<View>(R.id.signBtn).performClick()
        // The tag's id bytes 04 A1 2B reach the server as signCode=04A12B.
        val tag = Tag.createMockTag(byteArrayOf(0x04, 0xA1.toByte(), 0x2B), intArrayOf(), arrayOf(), 0L)
        // Takes the intent the app registered for foreground NFC dispatch and delivers it with the
        // tag, as the system does on discovery.
        val dispatched = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(screen)).intent).savedIntent
        edit.newIntent(dispatched.setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag))

        sendAsDone("SS-77")
        waitUntil { ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == "Issue 501 has been sent" } }
        // Exactly two requests: the photo upload, then the order.
        val sent = server.requests().filter { "throwACT" in it || "setOrder" in it }
        assertEquals(2, sent.size)
        // The upload carries code 5001, the attachment type plate and the 4-byte file.
        assertTrue(sent[0], Regex("code=5001&attachmentType=plate&img1=@\\S+\\.jpg\\(4\\)").containsMatchIn(sent[0]))
        assertTrue(sent[1], sent[1].contains("signCode=04A12B&orderData="))
        // After a successful send no local draft remains for the issue.
        assertNull(DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java).findByIssueId("5001"))

        // Read back: the issue is done on the server, with what was reported.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertTrue(screen.isFinishing)
        // The tab reloads its issues before 501 is tapped again.
        waitUntil { !loading(tab) }
        val view = tap<ViewIssueActivity>(tab, "501").get()
        val reported = view.findViewById<RecyclerView>(R.id.list_items)
        waitUntil { reported.adapter!!.itemCount == 2 }
        assertEquals("Resolved", view.findViewById<TextView>(R.id.issue_status).text)
        assertEquals(listOf("Descaling", "Filter"), rows(reported).map { it.findViewById<TextView>(R.id.name).text.toString() })
        // The view screen formats working time as 01:30, while the edit screen shows 1:30.
        assertEquals("Working time: 01:30", view.findViewById<TextView>(R.id.work_time).text)
    }

    @Test
    fun anActPhotoCroppedWhileTheScreenIsRotatedIsAdded() {
        open("Station South", "O-502")
        // A 210 by 298 JPEG page gives the cropper real image data.
        val page = ByteArrayOutputStream().also { Bitmap.createBitmap(210, 298, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        takePhoto(0, page.toByteArray()) // Signed act, the type that is cropped
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val crop = nextStarted("com.theartofdev.edmodo.cropper.CropImageActivity")
        val cropper = launch<Activity>(crop).get()
        edit.recreate() // the device turns while the crop screen is open
        // The crop result is delivered to the recreated activity, which must still add the photo.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        waitUntil { screen.galleryViewAdapter.items.size == 1 }
        // The photo keeps the type act chosen before the crop.
        assertEquals("act", screen.galleryViewAdapter.items[0].attachmentType)
    }

    @Test
    fun workReportRulesAndTheDraftKeptOnLeaving() {
        open("Station South", "O-502")
        // No equipment is known at this point: the user types it in.
        screen.findViewById<View>(R.id.equipment).performClick()
        choose(0)
        // The typed name and serial stand in for choosing known equipment.
        dialog.findViewById<EditText>(R.id.equipment_name)!!.setText("Boiler")
        dialog.findViewById<EditText>(R.id.serial)!!.setText("B1")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Boiler", text(R.id.equipment))

        // The end of work may lie at most five minutes past now.
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime(2026, 12, 16, 12, 0).toDateTime().millis)
        try {
            pickDateTime(screen.findViewById(R.id.btn_start_work), LocalDate(2026, 12, 16), 11, 0)
            // 12:06 is six minutes past now, so the end is refused and no work time is shown.
            pickDateTime(screen.findViewById(R.id.btn_end_work), LocalDate(2026, 12, 16), 12, 6)
            assertEquals("", text(R.id.work_time))
            pickTime(12, 5) // the picker opens again
            // 12:05 is exactly at the limit and is accepted: 11:00 to 12:05 is 1:05.
            assertEquals("1:05", text(R.id.work_time))
        } finally {
            // Restores the system clock even when an assertion fails, so later tests see real
            // time.
            DateTimeUtils.setCurrentMillisSystem()
        }

        // The part "other" (47062610) is taken only with a comment that says what it is.
        val form = addItem(R.id.btn_add_part, "other")
        // The part is refused with this message, and the form stays open.
        assertEquals("Describe the part in the comment", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(emptyList<String>(), items())
        // With a comment the same form is accepted on a second OK.
        form.findViewById<EditText>(R.id.comment).setText("Gasket")
        form.findViewById<View>(R.id.ok).performClick()
        idle()
        assertEquals(listOf("Other"), items())

        // Done needs a photo of each required type; nothing is sent without it.
        sendAsDone("SS-1")
        // The message names each missing required type; here only Nameplate.
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "Missing required photos: Nameplate" }
        // Neither the upload nor the order request was made for 5002.
        assertTrue(server.requests().none { "5002" in it && ("throwACT" in it || "setOrder" in it) })

        // Leaving keeps a draft; opening the issue again brings it back.
        edit.pause().stop().destroy()
        reopen("O-502")
        assertEquals(listOf("Boiler", "1:05"), listOf(text(R.id.equipment), text(R.id.work_time)))
        assertEquals(listOf("Other"), items())
    }
}
