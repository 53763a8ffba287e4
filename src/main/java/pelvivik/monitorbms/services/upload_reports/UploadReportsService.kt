/*
 * Runs a foreground service that uploads photo and audit report files from the local database one
 * image per pass. Each start collects the pending (report, image) pairs, sends only the first one,
 * and the success handler starts the service again for the next image. A type-0 report with an mp4
 * file goes through FtpUploader followed by a metadata API call; every other image goes as one
 * multipart HTTP request. A failure puts the report back to REPORT_TO_SEND and stops the service
 * with a restart scheduled through JobScheduler on API 26+ or AlarmManager below it. The shared
 * counters feed the progress notification, and EventBus events tell other screens that report
 * state changed.
 */
package pelvivik.monitorbms.services.upload_reports

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat

import kotlin.concurrent.thread

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.joda.time.LocalDateTime

import retrofit2.Call

import ru.pelvivik.android.util.log_tag
import ru.pelvivik.ftp.FtpUploader
import ru.pelvivik.monitorbms.client.SimpleResponse

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.photoreport.upload.UploadQueueActivityStarter
import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.eventbus.ReportsChangdEvent
import pelvivik.monitorbms.analytics
import pelvivik.monitorbms.model.ReportUploadState
import pelvivik.monitorbms.network.NoNetworkException
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.NotificationUtil
import pelvivik.monitorbms.util.nextJobId

import timber.log.Timber

/**
 * The isRunning flag lets only one upload be in flight per service instance, and the chain of
 * self-restarts keeps working through the queue.
 */
class UploadReportsService : Service() {
    companion object {
        /**
         * The same id is used for both kinds of restart, so scheduling a new job replaces any
         * pending one instead of queueing a second job.
         */
        private val RESTART_JOB_ID = nextJobId

        /**
         * On API 26+ the low-importance channel has to exist before the foreground notification is
         * posted on it, so it is registered before the service is started.
         */
        fun startService(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(NotificationUtil.NOTIFICATION_CHANNEL_UPLOADING_REPORTS, context.getString(R.string.uploading_photo_report_text), NotificationManager.IMPORTANCE_LOW)
                with(channel) {
                    description = ""
                }
                val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
            startServiceInternal(context)
        }

        /**
         * Always starts the service as a foreground service, so onCreate and onStartCommand must
         * call startForeground promptly.
         */
        private fun startServiceInternal(ctx: Context) {
            ContextCompat.startForegroundService(ctx, Intent(ctx, UploadReportsService::class.java))
        }
    }

    /**
     * Volatile because onStartCommand reads it on the main thread while the worker thread and the
     * upload callbacks write it.
     */
    @Volatile
    private var isRunning: Boolean = false
    /**
     * Makes startForeground run once per instance even though both onCreate and onStartCommand
     * call createNotification.
     */
    private var isNotificationCreated: Boolean = false

    /**
     * Progress counters for the notification. pendingBytes is recomputed from the remaining files
     * on every pass, while uploadedBytes is only ever added to by progress callbacks.
     */
    private var uploadedBytes: Long = 0
    private var pendingBytes: Long = 0
    private var pendingImagesCount: Int = 0
    /**
     * Counts successful uploads within this service instance so the notification can show "N of
     * M".
     */
    private var uploadedImages: Int = 0

    private val RESTART_DELAY: Int = 300 // 5 minutes

    internal val reportsDBService = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
    private val imageDBService = DaoServiceFactory.getInstance().getService(ImageDBService::class.java)
    private val ftpUploader = FtpUploader("upload.example", "FTP_USER", "FTP_PASSWORD")

    /**
     * Starts at construction time, so the first updateNotification within 100 ms of creation is
     * skipped.
     */
    private var lastNotificationUpdate: Long = System.currentTimeMillis()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        createNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Repeated here because a START_STICKY restart may reach onStartCommand first, and on API
        // 26+ a foreground-started service must post its notification quickly.
        createNotification()
        // A second start while an upload is in flight is ignored and not re-delivered. The running
        // pass starts the service again itself once it finishes.
        if (isRunning) {
            return Service.START_NOT_STICKY
        } else {
            isRunning = true
        }

        // The upload runs off the main thread. Anything thrown before a callback is registered,
        // such as the IllegalArgumentException from uploadFileFtp, ends up here: it is logged,
        // isRunning is cleared and the service stops with a restart scheduled, as after a server
        // error.
        thread(name = javaClass.simpleName) {
            try {
                checkForReportsToUpload(startId)
            } catch (t: Throwable) {
                Timber.tag(log_tag).e(t, "Upload failed before it was sent")
                isRunning = false
                restartBecauseOfServerError()
            }
        }
        // START_STICKY asks the system to recreate the service with a null intent if it kills the
        // process. onStartCommand does not read the intent, so that is enough to resume.
        return Service.START_STICKY
    }

    private fun checkForReportsToUpload(startId: Int) {
        // Clears the DAO services before querying so that statuses written by earlier passes are
        // read back from the database.
        reportsDBService.clear()
        imageDBService.clear()

        val images = getImagesToUpload()
        pendingImagesCount = images.size
        // Total size of every remaining file is the denominator for the notification percentage.
        // For example, 3 files of 2 MB each give pendingBytes = 6 MB.
        pendingBytes = images.map { it.second.file.length() }.sum()

        // Nothing left to do, so this start id is stopped and no restart is scheduled.
        if (images.isEmpty()) {
            isRunning = false
            stopSelf(startId)
            return
        }

        for ((report, image) in images) {
            Timber.tag(log_tag).i("Uploading report ${report.name} (${report.id}), ${LocalDateTime(report.dt * 1000)}; image ${LocalDateTime(image.time * 1000)} (${image.id}) name: ${image.file.name}")
            // videos of photo reports go over FTP, everything else over HTTP
            if (report.type == 0 && image.uri.endsWith(".mp4")) {
                uploadFileFtp(report, image)
            } else {
                uploadFileHttp(report, image)
            }
            // Only the first pair is uploaded. The remaining pairs are picked up by later passes
            // started from imageUploadSucceeded.
            break
        }
    }

    private val multipartFile = "img1"

    /**
     * Reached for type-1 audit images and for any file not routed to FTP. A video goes through
     * this method only when the report type is neither 0 nor 1.
     */
    private fun uploadFileHttp(report: Reports, image: Image) {
        updateNotification()
        Timber.tag(log_tag).i("Uploading via HTTP")
        val filePart = getFilePart(image)
        val call: Call<SimpleResponse> = if (report.type == 1) {
            val params = createAuditParams(report, image)
            api.pelvivik.uploadAuditImage(params, filePart)
        } else {
            val imageParams = createPhotoReportParams(report, image)
            if (image.uri.endsWith(".mp4")) {
                api.pelvivik.uploadPhotoReportVideo(imageParams, filePart)
            } else {
                api.pelvivik.uploadPhotoReportImage(imageParams, filePart)
            }
        }

        analytics.logEvent("image_upload_start", "image_uri" to image.uri)

        // The report is marked REPORT_UPLOADING before the request is sent. getImagesToUpload
        // later relies on that status to mark the report REPORT_UPLOADED once it has no unsent
        // images.
        report.status = ReportUploadState.REPORT_UPLOADING
        reportsDBService.save(report)
        notifyListeners()

        // The request runs asynchronously. Its handlers either restart the chain or schedule a
        // retry, and either way they clear isRunning.
        call.callViewless(this) {
            onFailure {
                imageUploadFailed(report, image, t)
            }
            onSuccess {
                imageUploadSucceeded(response, image)
            }
        }
    }

    /**
     * Sends the file bytes over FTP first and only then calls the API to register the video. The
     * metadata call is built up front but sent only in onComplete.
     */
    private fun uploadFileFtp(report: Reports, image: Image) {
        updateNotification()
        Timber.tag(log_tag).i("Uploading ${image.file.name} via FTP")
        // These two checks repeat the routing rule in checkForReportsToUpload. A throw here is
        // caught by the worker thread in onStartCommand.
        if (report.type == 1) {
            throw IllegalArgumentException()
        }
        val imageParams = createPhotoReportParams(report, image)
        if (!image.uri.endsWith(".mp4")) {
            throw IllegalArgumentException()
        }
        val call = api.pelvivik.uploadPhotoReportVideoFtp(imageParams)

        analytics.logEvent("image_upload_start_ftp", "image_uri" to image.uri)

        report.status = ReportUploadState.REPORT_UPLOADING
        reportsDBService.save(report)
        notifyListeners()

        // Upload progress arrives through these callbacks, and success or failure is reported only
        // through onComplete or onError.
        ftpUploader.uploadFile(image.file, object : FtpUploader.FtpUploadCallback {
            override fun onStart(alreadyUploaded: Long, remainingSize: Long) {
                // alreadyUploaded is counted as progress as well, so the percentage includes bytes
                // sent before this attempt.
                uploadedBytes += alreadyUploaded
                updateNotification()
            }

            override fun onProgress(progress: Long) {
                uploadedBytes += progress
                updateNotification()
            }

            override fun onComplete() {
                Timber.tag(log_tag).i("FTP Upload succeeded")
                // The file transfer alone does not count as success. The image is marked sent only
                // after the server accepts the metadata call.
                call.callViewless(this@UploadReportsService) {
                    onFailure {
                        imageUploadFailed(report, image, t)
                    }
                    onSuccess {
                        imageUploadSucceeded(response, image)
                    }
                }
            }

            override fun onError(t: Throwable) {
                Timber.tag(log_tag).i("FTP Upload failed: $t")
                imageUploadFailed(report, image, t)
            }
        })
    }

    /**
     * Shared failure path for HTTP, FTP and the metadata call. It returns the report to the send
     * queue and clears isRunning so a restarted service can run again.
     */
    internal fun imageUploadFailed(report: Reports, image: Image, t: Throwable) {
        Timber.tag(log_tag).e(t, "Upload failed (exception: ${t.message}")
        report.status = ReportUploadState.REPORT_TO_SEND
        reportsDBService.save(report)
        notifyListeners()
        isRunning = false

        val analyticsParams = mutableListOf(
            "image_uri" to image.uri,
            "exception_class" to t.javaClass.name,
            "exception_message" to (t.message ?: "")
        )

        // A missing network waits for connectivity and is not logged to analytics. Any other error
        // is logged and retried after RESTART_DELAY.
        if (t is NoNetworkException) {
            restartWhenNetworkAppears()
        } else {
            analytics.logEvent("image_upload_failure", *analyticsParams.toTypedArray())
            restartBecauseOfServerError()
        }
    }

    /**
     * Only the literal message "success" counts. Any other message in a well-formed response is
     * handled as a server error with a delayed retry.
     */
    internal fun imageUploadSucceeded(response: SimpleResponse, image: Image) {
        isRunning = false
        Timber.tag(log_tag).i("Upload succeeded. Message = " + response.message)
        if (response.message == "success") {
            analytics.logEvent("image_upload_success", "image_uri" to image.uri)
            // Status 1 marks the image as sent, and getImagesToUpload filters out images with that
            // status.
            image.status = 1
            imageDBService.save(image)
            uploadedImages++
            notifyListeners()

            // isRunning was cleared above, so this start is let through the guard in
            // onStartCommand and uploads the next image. The report itself stays REPORT_UPLOADING
            // until a pass finds it has no images left.
            startServiceInternal(this)
        } else {
            analytics.logEvent(
                "image_upload_failure",
                "image_uri" to image.uri,
                "response" to response.message
            )
            restartBecauseOfServerError()
        }
    }

    fun restartBecauseOfServerError() {
        scheduleNextAttempt(RESTART_DELAY)
    }

    /**
     * Builds the queue in report order. Along the way it finalizes reports that have no unsent
     * images and removes images whose files are gone.
     */
    private fun getImagesToUpload(): List<Pair<Reports, Image>> {
        val reports = reportsDBService.loadListDataToSend()
        val res = mutableListOf<Pair<Reports, Image>>()

        Timber.tag(log_tag).i("Found ${reports.size} reports to upload")

        for (report in reports) {
            val images = imageDBService.loadImageByReportId(report.id)
                .filter { image -> image.status != 1 }

            Timber.tag(log_tag).i("Report ${report.id} (status: ${report.status}): found ${images.size} images to upload")

            if (images.isEmpty()) {
                // there are no images left to upload for this report,
                // we either finished it (if status==UPLOADING)
                // or it just doesn't have any images

                if (report.type == 1 && !report.comment.isNullOrEmpty() && !report.qrCode.isNullOrEmpty()) {
                    // An audit report with no images left but with a comment and QR code is sent
                    // as a comment-only audit request with no file part. This call is asynchronous
                    // and does not hold up the scan.
                    val commentParams = createCommentParams(report)
                    api.pelvivik.uploadAuditImage(commentParams, null)
                        .callViewless(this) {
                            onSuccess {
                                if (response.message == "success") {
                                    report.status = ReportUploadState.REPORT_UPLOADED
                                    reportsDBService.save(report)
                                    notifyListeners()
                                }
                            }
                        }
                } else {
                    Timber.tag(log_tag).i("Marking report ${report.id} as uploaded")
                    // A report that was never REPORT_UPLOADING has no images at all and keeps its
                    // status. Only one whose last image just went out becomes REPORT_UPLOADED.
                    if (report.status == ReportUploadState.REPORT_UPLOADING) {
                        report.status = ReportUploadState.REPORT_UPLOADED
                        reportsDBService.save(report)
                        notifyListeners()
                    }
                }

                continue
            }

            // Images whose files no longer exist are deleted from the database instead of being
            // queued, since there is nothing to send.
            val existingImages = mutableListOf<Image>()
            for (image in images) {
                if (image.file.exists()) {
                    existingImages.add(image)
                } else {
                    imageDBService.delete(image)
                }
            }

            // Listeners are told only when the scan actually deleted an image.
            if (existingImages.size != images.size)
                notifyListeners()

            for (image in existingImages)
                res.add(Pair(report, image))
        }

        return res
    }

    /**
     * The value is sent as its toString form with the multipart form media type. For example, a
     * Long time 1700000000 becomes the text "1700000000".
     */
    private fun requestItem(name: String, param: Any): Pair<String, RequestBody> {
        return Pair(name, RequestBody.create(MultipartBody.FORM, param.toString()))
    }

    private fun formatImageStatus(image: Image): String {
        // The group value is "h" when orientation is null or 0, otherwise "v", followed by the
        // image order. For example, orientation 90 with order 3 gives "v3".
        return (if (image.orientation == null || image.orientation == 0) "h" else "v") + image.image_order.toString()
    }

    private fun createAuditParams(report: Reports, image: Image): MutableMap<String, RequestBody> {
        val res = mutableListOf<Pair<String, RequestBody>>()
        with(report) {
            res.add(requestItem("code", code))
            // dt holds seconds, so it is multiplied by 1000 for the formatter. The result is eight
            // digits, day, month and year, in the device's default time zone.
            res.add(requestItem("date", SimpleDateFormat("ddMMyyyy").format(dt * 1000)))
            res.add(requestItem("comment", comment))
            res.add(requestItem("idcomment", id))
        }
        with(image) {
            res.add(requestItem("lat", lat))
            res.add(requestItem("lon", lon))
            res.add(requestItem("st_code", qrCode))
            res.add(requestItem("group", formatImageStatus(this)))
            res.add(requestItem("unixtime", time))
            res.add(requestItem("count", totalCount))
        }
        // Collected as pairs and then copied into a mutable map, which is the form the API calls
        // take for their part maps.
        return res.toMap(mutableMapOf())
    }

    private fun createPhotoReportParams(report: Reports, image: Image): MutableMap<String, RequestBody> {
        val res = mutableListOf<Pair<String, RequestBody>>()
        res.add(requestItem("fileName", image.file.name))
        with(report) {
            res.add(requestItem("count", total_count))
            res.add(requestItem("code", code))
            res.add(requestItem("date", SimpleDateFormat("ddMMyyyy").format(dt * 1000)))
            res.add(requestItem("comment", comment ?: ""))
        }
        with(image) {
            res.add(requestItem("lat", lat))
            res.add(requestItem("lon", lon))
            res.add(requestItem("unixtime", time))
        }
        return res.toMap(mutableMapOf())
    }

    /**
     * Used for the comment-only audit request. Count is sent as 0 because no image goes with it.
     */
    private fun createCommentParams(report: Reports): MutableMap<String, RequestBody> {
        val res = mutableListOf<Pair<String, RequestBody>>()
        with(report) {
            res.add(requestItem("st_code", qrCode))
            res.add(requestItem("code", code))
            res.add(requestItem("date", SimpleDateFormat("ddMMyyyy").format(dt * 1000)))
            res.add(requestItem("count", 0))
            res.add(requestItem("comment", comment))
            res.add(requestItem("idcomment", id))
        }
        return res.toMap(mutableMapOf())
    }

    private fun getFilePart(image: Image): MultipartBody.Part {
        // Each chunk size the request body reports is added to the shared byte counter and
        // triggers a throttled notification refresh.
        val listener = { bytesWritten: Int ->
            uploadedBytes += bytesWritten
            updateNotification()
        }
        // The part is sent under the form field name held in multipartFile, with the file's own
        // name as the filename.
        val requestFile = RequestBodyWithProgress(image.file, listener)
        return MultipartBody.Part.createFormData(multipartFile, image.file.name, requestFile)
    }

    private fun createNotification() {
        if (isNotificationCreated) {
            return
        }
        val notification = NotificationCompat.Builder(this, NotificationUtil.NOTIFICATION_CHANNEL_UPLOADING_REPORTS)
            .setSmallIcon(R.drawable.ic_cloud_upload_black_24dp)
            .setContentTitle(getString(R.string.uploading_photo_report_text))
            .setContentIntent(PendingIntent.getActivity(this, 0, UploadQueueActivityStarter.getIntent(this), PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        // Promotes the service to the foreground under the same id that updateNotification later
        // reposts, so the progress updates replace this notification.
        startForeground(NotificationUtil.NOTIFICATION_ID_UPLOADING_REPORTS, notification)
        isNotificationCreated = true
    }

    internal fun updateNotification() {
        // throttle notification updates to one per 100 ms
        if (System.currentTimeMillis() - lastNotificationUpdate < 100) {
            return
        }
        lastNotificationUpdate = System.currentTimeMillis()
        // The zero check avoids dividing by zero before any file sizes are known. For example, 1
        // 500 000 of 6 000 000 bytes gives 25.
        val percent = if (pendingBytes == 0L) 0 else (uploadedBytes * 100 / pendingBytes).toInt()

        val builder = NotificationCompat.Builder(this, NotificationUtil.NOTIFICATION_CHANNEL_UPLOADING_REPORTS)
            .setSmallIcon(R.drawable.ic_cloud_upload_black_24dp)
            .setContentTitle(getString(R.string.uploading_photo_report_text))
            .setProgress(100, percent, pendingImagesCount == 0)
            .setContentIntent(PendingIntent.getActivity(this, 0, UploadQueueActivityStarter.getIntent(this), PendingIntent.FLAG_UPDATE_CURRENT))
        // The text shows the current image against the total for this instance. With 2 uploaded
        // and 3 pending it reads 3 of 5.
        if (pendingImagesCount > 0) {
            builder.setContentText(
                getString(
                    R.string.uploading_photo_report_status,
                    uploadedImages + 1,
                    uploadedImages + pendingImagesCount
                )
            )
        }
        val notification = builder.build()

        with(NotificationManagerCompat.from(this)) {
            notify(NotificationUtil.NOTIFICATION_ID_UPLOADING_REPORTS, notification)
        }
    }

    private fun scheduleNextAttempt(delaySeconds: Int) {
        // The service stops before the retry is scheduled, so the job or alarm is what brings it
        // back.
        stopSelf()
        Timber.tag(log_tag).i("Scheduling restart for API ${Build.VERSION.SDK_INT}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // The job needs any network and a battery that is not low, and it waits at least the
            // delay. With RESTART_DELAY 300 that is 300000 ms.
            val jobInfo = JobInfo.Builder(RESTART_JOB_ID, ComponentName(this, UploadReportsJobService::class.java))
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(delaySeconds * 1000L)
                .build()
            jobScheduler.schedule(jobInfo)
        } else {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Below API 26 an inexact elapsed-time alarm starts this service directly. Request
            // code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer alarm replaces
            // the earlier one.
            alarmManager[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delaySeconds * 1000] = PendingIntent.getService(this, 1, Intent(this, javaClass), PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    private fun restartWhenNetworkAppears() {
        stopSelf()
        Timber.tag(log_tag).i("Scheduling restart when network appears for API ${Build.VERSION.SDK_INT}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // No minimum latency is set, so the job runs as soon as a network is available and the
            // battery is not low.
            val jobInfo = JobInfo.Builder(RESTART_JOB_ID, ComponentName(this, UploadReportsJobService::class.java))
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()
            jobScheduler.schedule(jobInfo)
        } else {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Alarms cannot wait for connectivity, so pre-26 devices just retry after the fixed
            // RESTART_DELAY.
            alarmManager[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RESTART_DELAY * 1000] = PendingIntent.getService(this, 1, Intent(this, javaClass), PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    class UploadReportsJobService : JobService() {
        override fun onStartJob(params: JobParameters?): Boolean {
            // Only starts the upload service. Returning false tells the scheduler the job's work
            // is already done.
            startServiceInternal(this)
            return false
        }

        /**
         * Returning false means a job stopped early is not rescheduled. Failures inside the
         * service schedule their own retry.
         */
        override fun onStopJob(params: JobParameters?): Boolean {
            return false
        }
    }

    internal fun notifyListeners() {
        // Every change to report or image state posts a new event on the default bus, so screens
        // listening for ReportsChangdEvent can reload.
        EventBus.getDefault().post(ReportsChangdEvent())
    }
}
