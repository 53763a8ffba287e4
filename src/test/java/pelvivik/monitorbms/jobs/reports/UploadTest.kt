/*
 * Robolectric tests of the upload queue: the queue screen's rows and long-press menu, the upload
 * of queued reports to the server file by file, and the retry scheduled after a failed upload.
 * queue() seeds a report with its image rows and its files in the cache folder. runUploads
 * delivers the service starts the app requests, and menu and items read the context menu dialog.
 * Across these tests a report goes from status 0 to 1 when the queue opens, from 1 to 4 when
 * uploading starts, from 4 back to 1 when cancelled, and from 4 to 2 once sent; its images go from
 * 0 to 1.
 */
package pelvivik.monitorbms.jobs.reports

import android.Manifest
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.ListView
import com.google.android.material.navigation.NavigationView
import java.io.File
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.app
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.photoreport.EditAuditActivity
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity
import pelvivik.monitorbms.activities.point.photoreport.upload.UploadQueueActivity
import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.services.upload_reports.UploadImageReceiver
import pelvivik.monitorbms.services.upload_reports.UploadReportsService
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.waitUntil
import ru.pelvivik.monitorbms.client.DateParam

@RunWith(RobolectricTestRunner::class)
class UploadTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/reports.json")
    }

    private val reports get() = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
    private val images get() = DaoServiceFactory.getInstance().getService(ImageDBService::class.java)
    /**
     * Now in seconds, taken once per test instance; the seeded times and the day strings below
     * derive from it.
     */
    private val today = System.currentTimeMillis() / 1000

    @Test
    fun uploadQueueListsTheReportsAndItsMenuStartsCancelsAndRemovesThem() {
        // Three reports spaced 30 s apart: photo at status 1, an audit (type 1) at status 4 and
        // fresh at status 0. The rows then come as photo, audit, fresh, the indexes 0 to 2 used
        // below.
        val photo = queue(1, 0, "301", "a.jpg")
        val audit = queue(4, 1, "301", "b.jpg", qrCode = "R1", at = today - 30)
        val fresh = queue(0, 0, "301", "c.jpg", at = today - 60)
        logIn("olga", "olga1")
        // The user allowed at an earlier start what the list of points asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        val start = launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        start.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_upload_queue, 0)
        val queue = launchStarted<UploadQueueActivity>().get()
        val list = queue.findViewById<ListView>(R.id.listview)

        // Opening the queue marks new reports as not sent.
        assertEquals(listOf(1, 4, 1), listOf(photo, audit, fresh).map { reports.readById(it.id).status })
        assertEquals(listOf("Mill Station", "Audit"), texts(rows(list)[1]).take(2))

        // At status 1 the menu offers Start uploading and Remove; item 0 moves the photo report to
        // status 4 and broadcasts to UploadImageReceiver.
        menu(list, 0).apply { assertEquals(listOf("Start uploading", "Remove"), items(this)) }.listView.performItemClick(null, 0, 0)
        assertEquals(4, reports.readById(photo.id).status)
        assertEquals(UploadImageReceiver::class.java.name, shadowOf(app).broadcastIntents.last().component!!.className)

        // An audit being sent does not open; once cancelled it opens in its editor.
        list.performItemClick(rows(list)[1], 1, 0)
        assertNull(started(EditAuditActivity::class.java.name))
        // At status 4 the only item is Cancel uploading, which returns the audit to status 1.
        menu(list, 1).apply { assertEquals(listOf("Cancel uploading"), items(this)) }.listView.performItemClick(null, 0, 0)
        assertEquals(1, reports.readById(audit.id).status)
        list.performItemClick(rows(list)[1], 1, 0)
        // The two editors take the report id under different extra keys, TAG_REPORT_ID and
        // report_id; -1 would mean the extra is missing.
        assertEquals(audit.id, started(EditAuditActivity::class.java.name)!!.getLongExtra("TAG_REPORT_ID", -1))
        list.performItemClick(rows(list)[0], 0, 0)
        assertEquals(photo.id, started(EditPhotoreportActivity::class.java.name)!!.getLongExtra("report_id", -1))

        // Removing deletes the report with its files.
        val remove = menu(list, 1)
        assertEquals(listOf("Start uploading", "Remove"), items(remove))
        // Item 1 is Remove, which asks for confirmation; after the positive button the adapter
        // drops from 3 rows to 2.
        dialogOf<android.app.AlertDialog> { remove.listView.performItemClick(null, 1, 0) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter.count == 2 }
        assertNull(reports.readAll().firstOrNull { it.id == audit.id })
        assertTrue(images.loadImageByReportId(audit.id).isEmpty() && !File(app.cacheDir, "b.jpg").exists())
    }

    @Test
    fun uploadSendsEachQueuedFileOneByOneUntilTheReportsAreSent() {
        // Both reports are at status 4. queue writes each file's name as its content, so shelf.jpg
        // holds 9 bytes and rack.jpg 8, the same numbers as in the img1 fields below.
        val photo = queue(4, 0, "301", "shelf.jpg", "walk.mp4")
        val audit = queue(4, 1, "301", "rack.jpg", qrCode = "R1")
        logIn("olga", "olga1")
        app.sendBroadcast(Intent(app, UploadImageReceiver::class.java))
        // The broadcast starts the uploads, and runUploads keeps delivering service starts until
        // every report has status 2.
        runUploads { reports.readAll().all { it.status == 2 } }

        // The image upload carries the day as ddMMyyyy, computed from today's seconds turned back
        // into millis.
        val day = LocalDate(today * 1000).toString("ddMMyyyy")
        val image = server.requests("/mc/Main/throwIMG.php").single()
        // count=2 is the photo report's total of image plus video, although throwIMG receives only
        // shelf.jpg; the comment, code and coordinates are those queue stored.
        for (field in listOf("fileName=shelf.jpg", "count=2", "code=301", "date=$day", "comment=Round", "lat=55.7", "lon=37.6", "img1=@shelf.jpg(9)"))
            assertTrue(image, image.contains(field))
        assertTrue(server.requests("/mc/Main/throwVideoFtp.php").single().contains("fileName=walk.mp4"))
        // The audit's photo goes with its rack and group, then its comment alone.
        val (rack, comment) = server.requests("/mc/Main/throwAudit.php/")
        // rack and comment are the first two recorded audit requests; the destructuring throws if
        // fewer were made.
        for (field in listOf("code=301", "st_code=R1", "group=v0", "count=1", "idcomment=${audit.id}", "img1=@rack.jpg(8)"))
            assertTrue(rack, rack.contains(field))
        assertTrue(comment, comment.contains("comment=Round") && !comment.contains("img1"))
        assertTrue(images.readAll().all { it.status == 1 })
        // Sent reports stay in the database, now at status 2.
        assertEquals(listOf(photo.id, audit.id).sorted(), reports.readAll().map { it.id }.sorted())

        // The server now has the photos, the video that came by FTP among them.
        val photos = app.api.pelvivik.getReportPhotos("301", DateParam(LocalDate(today * 1000))).execute().body()!!.items
        assertEquals(listOf("shelf.jpg", "walk.mp4"), photos.map { it.url.substringAfterLast('/') }.sorted())
        // The video is stored under the day's yyyyMMdd folder with the content queue wrote.
        assertEquals("walk.mp4", File(server.dir, "files/photo/301/${LocalDate(today * 1000).toString("yyyyMMdd")}/walk.mp4").readText())
    }

    @Test
    fun aFailedUploadLeavesTheReportQueuedAndSchedulesTheRetry() {
        val photo = queue(4, 0, "399", "lost.jpg")
        logIn("olga", "olga1")
        app.sendBroadcast(Intent(app, UploadImageReceiver::class.java))
        val scheduler = app.getSystemService(JobScheduler::class.java)
        runUploads { scheduler.allPendingJobs.isNotEmpty() }

        assertEquals(4, reports.readById(photo.id).status)
        assertEquals(0, images.loadImageByReportId(photo.id).single().status)
        val retry = scheduler.allPendingJobs.single()
        assertEquals(UploadReportsService.UploadReportsJobService::class.java.name, retry.service.className)
        // The retry goes to UploadReportsJobService after at least 300000 ms, 5 minutes, while the
        // report keeps status 4 and its image keeps 0.
        assertEquals(300_000L, retry.minLatencyMillis)
    }

    /** A queued report of the point [code] with its files, written where the camera writes them. */
    private fun queue(status: Int, type: Int, code: String, vararg files: String, qrCode: String = "", at: Long = today): Reports {
        // code.toInt() requires a numeric code; the total count is the number of files, and Round
        // is the comment the upload test looks for.
        val report = Reports(null, status, "Round", "Mill Station", code.toInt(), files.size, at, type, qrCode, type, 0)
        reports.save(report)
        files.forEachIndexed { i, name ->
            val file = File(app.cacheDir, name).apply { writeText(name) }
            // Each image row holds the file's URI, its index i, the report's type and QR code, and
            // the file count.
            images.save(Image(null, report.id, 0, Uri.fromFile(file).toString(), 55.7, 37.6, at, type, i, qrCode, files.size))
        }
        return report
    }

    /**
     * Plays the system for the upload service: every start that the app asks for reaches the
     * running service, until [done]; a start still queued then is not delivered.
     */
    private fun runUploads(done: () -> Boolean) {
        val service = Robolectric.buildService(UploadReportsService::class.java).create()
        var startId = 0
        waitUntil(30) {
            done() || run {
                // Each poll checks done first, then takes at most one queued start and delivers it
                // as startCommand with ids 1, 2, 3 and on; returning false keeps the wait going.
                if (shadowOf(app).nextStartedService != null) service.startCommand(0, ++startId)
                false
            }
        }
    }

    /** Long-presses the row at [position] and returns the context menu that opens. */
    private fun menu(list: ListView, position: Int) = dialogOf<android.app.AlertDialog> { rows(list)[position].performLongClick() }

    private fun items(menu: android.app.AlertDialog) = (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it).toString() }
}
