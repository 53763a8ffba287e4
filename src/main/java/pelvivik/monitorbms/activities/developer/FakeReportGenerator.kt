/*
 * Creates a fake photo report for point code 11566. It looks the point up, saves a Reports row
 * marked as not uploaded, then renders forty labelled JPEG files and saves an Image row for each,
 * linked by the report id. If any step throws, the images saved so far are deleted with their
 * files, the report row is removed, and the error is rethrown. Every step blocks: the repository
 * call, the DAO writes and the bitmap encoding. Callers therefore run it off the main thread, as
 * the developer menu does.
 */
package pelvivik.monitorbms.activities.developer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

import javax.inject.Inject

import org.joda.time.LocalDateTime

import ru.pelvivik.android.datetime.unixtime

import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.model.ReportUploadState
import pelvivik.monitorbms.repositories.IPointRepository
import pelvivik.monitorbms.util.imagepicker.GetImageHelper

class FakeReportGenerator
@Inject
constructor(private val context: Context, private val pointRepository: IPointRepository) {

    private val getImageHelper = GetImageHelper(context)
    var i: Int = 0

    fun generateReport() {

        // blockingGet waits for the repository; a null result ends the call before anything is
        // written.
        val point = pointRepository.findByCode(11566.toString())
                .blockingGet() as Point?
                ?: return
        val reports = Reports()
        val images = ArrayList<Image>()
        val reportsService = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
        val imageService = DaoServiceFactory.getInstance().getService(ImageDBService::class.java)

        try {
            reports.type = 0
            reports.comment = "Generated from developer menu"
            reports.code = 11566
            reports.name = point.name
            reports.status = ReportUploadState.REPORT_NOT_UPLOADED
            val time = LocalDateTime.now()
            reports.dt = time.unixtime
            // 20 * 2 = 40, matching the forty images produced by the loop below.
            reports.total_count = 20 * 2
            reports.del = 0

            // The report is saved first because its returned id is stored in each image's idr to
            // link the images to it.
            val idr = reportsService.saveItemReturnId(reports)

            for (i in 1..40) {

                val s = generateImageFile("Temporary image $i")

                val image = Image()
                image.idr = idr
                image.status = 0
                // The stored uri is the file: form of the JPEG path returned by generateImageFile.
                image.uri = Uri.fromFile(File(s!!)).toString()
                image.lon = 0.0
                image.lat = 0.0
                // Milliseconds divided by 1000 give whole seconds since the epoch.
                image.time = System.currentTimeMillis() / 1000
                imageService.save(image)
                // Collecting each saved image lets the catch block delete exactly those rows and
                // their files.
                images.add(image)
            }
        } catch (e: Throwable) {
            // Images are removed before their report, and the exception is rethrown so the caller
            // still sees the failure.
            imageService.deleteAllWithFiles(context, images)
            reportsService.delete(reports)
            throw e
        }

    }

    private fun generateImageFile(text: String): String? {

        // At 4 bytes per pixel, 4000 × 3000 is 48,000,000 bytes for each bitmap, and one is
        // allocated per image.
        val bitmap = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.textSize = 100F
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        val xPos = paint.measureText(text)
        val yPos = paint.measureText(text)
        // For a text width w, the label starts at x = (4000 − w) / 2 with its baseline at w + 15;
        // w = 900 gives x = 1550 and a baseline at y = 915.
        canvas.drawText(text, ((bitmap.width - yPos) / 2).toFloat(), (xPos + 15).toFloat(), paint)

        val file = getImageHelper.createImageFile(GetImageHelper.Kind.PHOTO)

        // use closes the stream even if compress throws; a false result from compress yields null
        // instead of a path.
        if (FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }) {
            return file.absolutePath.toString()
        }
        return null
    }


}
