/*
 * Robolectric tests of the photo reports of point Mill Station, code 301. They cover the tab's
 * list of local and server reports, viewing and sharing a server report, and building a report in
 * the editor from pictures, a comment and the send dialog. They also cover refusing a video that
 * is too long or a picture taken without a location. Each test gets a fresh process, while one
 * server for the whole class answers from data/reports.json and records the requests. The
 * ReportSteps helpers drive the screens, and the assertions read the database through the two DAO
 * getters and the Robolectric shadows.
 */
package pelvivik.monitorbms.jobs.reports

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity
import pelvivik.monitorbms.activities.point.photoreport.ViewPhotoreportActivity
import pelvivik.monitorbms.activities.point.tabs.reports.PhotoreportsFragment
import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rowWithText
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.services.upload_reports.UploadImageReceiver
import pelvivik.monitorbms.services.upload_reports.UploadReportsService
import pelvivik.monitorbms.util.imagepicker.GetImageHelper
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class PhotoreportsTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/reports.json")
    }

    private val reports get() = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
    private val images get() = DaoServiceFactory.getInstance().getService(ImageDBService::class.java)

    @Test
    fun photoReportsTabListsLocalAndServerReportsAndTheViewerShowsAndSharesTheServersPhotos() {
        // Midnight of 6 March 2024 in UTC, in seconds: Reports and Image take their times in
        // seconds, hence millis divided by 1000.
        val dt = LocalDate(2024, 3, 6).toDateTimeAtStartOfDay(DateTimeZone.UTC).millis / 1000
        // A local photo report of point 301 with type 0, status 1 and a count of 3; also saves it,
        // so local.id is set for the image saved next.
        val local = Reports(null, 1, "", "Mill Station", 301, 3, dt, 0, "", 0, 0).also { reports.save(it) }
        images.save(Image(null, local.id, 0, "file:///sdcard/Pictures/1.jpg", 55.7, 37.6, dt, 0, 0, "", 3))
        // An audit of the same point and day, type 1 with the code R1, which must stay out of the
        // photo report list.
        reports.save(Reports(null, 1, "", "Mill Station", 301, 1, dt, 1, "R1", 0, 0))

        val tab = openTab<PhotoreportsFragment>("Mill Station", "Photo reports")
        pickRange(tab.requireView(), LocalDate(2024, 1, 1), LocalDate(2024, 12, 31))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list is final only once the server was asked for the picked range as yyyyMMdd dates
        // and the server's 4 March row has appeared beside the local one.
        waitUntil { server.requests("/mc/Main/getPhotoReports.php").any { it.contains("startDate=20240101&endDate=20241231") } && rowWithText(list, "2024-03-04") != null }
        // The audit is no photo report; the server's report of 2023 lies outside the range.
        assertEquals(listOf("2024-03-06 3", "2024-03-04 2"), rows(list).map { line(it) })
        // The local row's icon was created from ic_cloud_off_black_48dp, while the server row has
        // no drawable, which the elvis turns into 0.
        assertEquals(listOf(R.drawable.ic_cloud_off_black_48dp, 0), rows(list).map { row ->
            row.findViewById<ImageView>(R.id.image).drawable?.let { shadowOf(it).createdFromResId } ?: 0 })

        rowWithText(list, "2024-03-04")!!.performClick()
        val viewer = launchStarted<ViewPhotoreportActivity>().get()
        waitUntil { viewer.galleryView.items.isNotEmpty() }
        val folder = "https://monitor.company.example/files/photo/301/20240304/"
        // The viewer fills its gallery asynchronously with the server's photos, from a folder
        // named by point code 301 and the date 20240304.
        assertEquals(listOf(folder + "a.jpg", folder + "b.jpg"), viewer.galleryView.items.map { it.uri })

        // Share offers the report's link to the apps that take text.
        val messenger = ComponentName("messenger.example", "messenger.example.Share")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(messenger)
            addIntentFilterForActivity(messenger, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        shadowOf(viewer).clickMenuItem(R.id.share)
        // Share goes through a chooser, and the intent wrapped in EXTRA_INTENT carries the
        // report's link, built again from 301 and 20240304.
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://photoreports.company.example/301/20240304",
                chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun userTakesTwoPicturesCommentsAndSendsTheReportNow() {
        allowCameraAndLocation()
        val editor = newReport()
        assertEquals("New photo report: Mill Station", editor.title)
        // The editor needs a known location before it takes pictures; the fix goes straight to the
        // listener held in its locationProvider field, and each image must later carry it.
        giveFix(editor, "locationProvider", 55.71, 37.61)

        // Pictures are taken one after another: each pass waits until the gallery holds i + 1
        // items, 1 then 2, before tapping again. The contents written, first and second, identify
        // the files later.
        for ((i, picture) in listOf("first", "second").withIndex()) {
            editor.findViewById<View>(R.id.add_photo_fab).performClick()
            takePicture(picture)
            waitUntil { editor.galleryView.items.size == i + 1 }
        }

        // The comment box is an androidx AlertDialog, while the send choice below is a framework
        // one; each dialogOf call must name the class the screen opens, as its result is cast to
        // it.
        val comment = dialogOf<androidx.appcompat.app.AlertDialog> { shadowOf(editor).clickMenuItem(R.id.action_comment) }
        comment.findViewById<EditText>(R.id.edit_text)!!.setText("Shelves restocked")
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val send = shadowOf(dialogOf<android.app.AlertDialog> { shadowOf(editor).clickMenuItem(R.id.action_send) })
        assertEquals(listOf("Send now", "Send later"), send.items.map { it.toString() })
        send.clickOnItem(0)
        assertTrue(editor.isFinishing)

        val report = reports.loadListData(301).single()
        // Only the new report exists for point 301. After Send now it has status 4, a total count
        // of 2 pictures, the comment and type 0.
        assertEquals(listOf(4, 2, "Shelves restocked", 0), listOf(report.status, report.total_count, report.comment, report.type))
        val taken = images.loadImageByReportId(report.id)
        assertEquals(listOf("first", "second"), taken.map { it.file.readText() })
        // Each image starts with status 0 and carries the fix of 55.71, 37.61 given before the
        // pictures.
        assertTrue(taken.all { it.status == 0 && it.lat == 55.71 && it.lon == 37.61 })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(UploadImageReceiver::class.java.name, app.broadcastIntents.last().component!!.className)
        assertEquals(UploadReportsService::class.java.name, app.peekNextStartedService().component!!.className)
    }

    @Test
    fun aVideoOverTheLimitIsRefusedAndDeleted() {
        allowCameraAndLocation()
        val editor = newReport()
        editor.findViewById<View>(R.id.add_video_fab).performClick()
        // The callback registers 96000 ms, 96 seconds, as the duration of the address the camera
        // recorded to, so the app reads a length over its 90-second limit.
        val picker = takePicture("a long walk", MediaStore.ACTION_VIDEO_CAPTURE) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(editor, it), MediaMetadataRetriever.METADATA_KEY_DURATION, "96000")
        }
        val refused = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("The video must be no longer than 90 seconds", shadowOf(refused).message)
        refused.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitUntil { picker.isFinishing }
        assertFalse(File(GetImageHelper.mCurrentPhotoPath).exists())
        assertTrue(editor.galleryView.items.isEmpty())
    }

    @Test
    fun withoutLocationNoPictureIsTakenAndAReportWithoutPicturesCannotBeSent() {
        val editor = newReport()
        val refused = dialogOf<androidx.appcompat.app.AlertDialog> { editor.findViewById<View>(R.id.add_photo_fab).performClick() }
        assertEquals("Photos cannot be added until the location is known", refused.findViewById<TextView>(android.R.id.message)!!.text)
        assertFalse(editor.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_send).isVisible)
    }

    /** Taps the Photo reports tab's add button; returns the editor of the new report. */
    private fun newReport(): EditPhotoreportActivity {
        openTab<PhotoreportsFragment>("Mill Station", "Photo reports").requireView().findViewById<View>(R.id.add_photoreport_button).performClick()
        return launchStarted<EditPhotoreportActivity>().get()
    }
}
