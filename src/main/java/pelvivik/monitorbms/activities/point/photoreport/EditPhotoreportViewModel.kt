/*
 * Backs the editing of one photo report. It keeps the report's images as observable state, stores
 * the report and its image records through the two database services, and decides which actions to
 * offer from the upload status and the current images. Every change to the image list goes through
 * setImages. An observer registered in init copies the list size into total_count and saves the
 * report on each change after the first. Saving a report that has no id yet also posts
 * ReportsChangdEvent.
 */
package pelvivik.monitorbms.activities.point.photoreport

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import pelvivik.monitorbms.R
import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.eventbus.ReportsChangdEvent
import pelvivik.monitorbms.model.ReportUploadState
import pelvivik.monitorbms.services.upload_reports.UploadImageReceiver

class EditPhotoreportViewModel(
    private val context: Context,
    private val report: Reports,
    private val reportsDBService: ReportsDBService,
    private val imageDBService: ImageDBService,
    private val eventBus: EventBus
) {
    val reportId: Long?
        get() = report.id

    /**
     * Set to an empty list in init before anything else reads it, which the !! reads throughout
     * rely on.
     */
    val images: LiveData<List<ImageViewModel>> = MutableLiveData()

    /**
     * Written as lat and lon on every image created by addImages; both stay 0.1 unless assigned.
     */
    var currentLatitude = 0.1

    var currentLongitude = 0.1

    init {
        (images as MutableLiveData).value = emptyList()
        // Читаем существующие фотки
        if (report.id != null) {
            val imagesFromDb = imageDBService.loadImageByReportId(report.id!!)
            setImages(imagesFromDb.map { ImageViewModel(it) })
        }

        // Skips the save on the observer's first call, which observeForever makes at once with the
        // list already loaded from the database rather than with an edit.
        var initialValue = true
        images.observeForever(object : Observer<List<ImageViewModel>> {
            override fun onChanged(value: List<ImageViewModel>) {
                report.total_count = value.size
                // Not first change
                if (!initialValue) {
                    saveReport()
                }
                initialValue = false
            }
        })
    }

    fun getTitle(): String {
        when (report.status) {
            ReportUploadState.REPORT_NEW -> return context.getString(R.string.new_photo_report_title, report.name)
            ReportUploadState.REPORT_NOT_UPLOADED, ReportUploadState.REPORT_UPLOADED, ReportUploadState.REPORT_UPLOADING -> {
                // dt is held in seconds, so it is multiplied by 1000 into milliseconds; for
                // example, dt 1,000,000 becomes 1,000,000,000 ms.
                val date = SimpleDateFormat("dd.MM.yy").format(1000 * report.dt!!)
                return context.getString(R.string.photo_report_title, report.name, date)
            }
            else -> return ""
        }
    }

    var comment: String
        get() = report.comment
        set(value) {
            report.comment = value
            saveReport()
        }

    fun getCanRemoveImages(): Boolean {
        return report.status != ReportUploadState.REPORT_UPLOADING
                && report.status != ReportUploadState.REPORT_UPLOADED
                && images.value!!.any { it.isSelected }
    }

    fun getShowSendNow(): Boolean {
        return report.status != ReportUploadState.REPORT_UPLOADING && images.value!!.isNotEmpty()
    }

    fun getShowSendLater(): Boolean {
        return report.status != ReportUploadState.REPORT_UPLOADING
                && report.status != ReportUploadState.REPORT_UPLOADED
                && images.value!!.isNotEmpty()
    }

    fun getCanDeletePhotoreport(): Boolean {
        return report.id != null && report.status != ReportUploadState.REPORT_UPLOADING
    }

    fun addImages(urisToAdd: List<String>) {
        // Saved before the images are built because each new Image copies report.id into idr.
        saveReport()

        val newImages = urisToAdd.map { uri ->
            Image().apply {
                idr = report.id
                status = 0
                this.uri = uri
                lon = currentLongitude
                lat = currentLatitude
                time = System.currentTimeMillis() / 1000
                imageDBService.save(this)
            }.let { ImageViewModel(it) }
        }

        // Fires the observer, which saves the report again with the new total_count.
        setImages(images.value!! + newImages)
    }

    fun removeImages(urisToRemove: List<String>) {
        require(getCanRemoveImages())

        // Matching is by uri string, so every image with a listed uri is removed, duplicates
        // included.
        val imagesToDelete = images.value!!.filter { urisToRemove.contains(it.image.uri) }.map { it.image }

        imageDBService.removeItems(context, imagesToDelete)

        val newImages = images.value!!.filterNot { urisToRemove.contains(it.image.uri)}
        setImages(newImages)
    }

    fun validateForSending(): String? {
        return if (images.value!!.isEmpty())
            context.getString(R.string.add_photo_to_photo_report)
        else null
    }

    fun sendReport() {
        report.status = ReportUploadState.REPORT_TO_SEND
        reportsDBService.save(report)

        // Изображения отправятся на сервер так же как и сам отчёт
        val images = images.value!!.map { it.image }.onEach { it.status = 0 }
        imageDBService.saveAll(images)
        // Sent only after both saves, so the receiver finds the report and its images already
        // stored with their send status.
        context.sendBroadcast(Intent(context, UploadImageReceiver::class.java))
    }

    fun deleteReport() {
        reportsDBService.deleteReport(context, report.id)
        eventBus.post(ReportsChangdEvent())
    }

    private fun saveReport() {
        // Read before saving, because save may fill in the id; only the first save of a new report
        // posts the event.
        val needToNotify = report.id == null
        report.total_count = images.value!!.size
        report.del = 0
        reportsDBService.save(report)
        if (needToNotify)
            eventBus.post(ReportsChangdEvent())
    }

    private fun setImages(newImages: List<ImageViewModel>) {
        (images as MutableLiveData).value = newImages
    }

    class ImageViewModel(
        val image: Image,
        var isSelected: Boolean = false
    )
}
