/*
 * Saves or shares gallery items, reusing a local copy when one exists and otherwise downloading it
 * through DownloadManager. Each request builds an Operation subclass. Its execute either processes
 * a file URI or an existing destination file at once, or enqueues a download and records the
 * operation under its download id. The completion broadcast must be passed to onDownloadComplete,
 * which takes the operation out of that shared map and calls process only on success. Saving ends
 * with a snackbar, and sharing hands the local URI to shareFile.
 */
package ru.pelvivik.android.components.mediagallery

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.app.DownloadManager.Request
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View

import androidx.lifecycle.LifecycleOwner

import java.io.File

import ru.pelvivik.android.R
import ru.pelvivik.android.io.CompletedDownload
import ru.pelvivik.android.io.TempFileManager
import ru.pelvivik.android.ui.SnackbarDuration
import ru.pelvivik.android.ui.snackbar
import ru.pelvivik.android.util.shareFile

/**
 * Handles saving and sharing media gallery items.
 */
class GalleryItemOperations(
    private val activity: Activity,
    private val lifecyeOwner: LifecycleOwner,
    private val anchorView: View,
    private val tempFileManager: TempFileManager
) {

    /**
     * Pending operations keyed by DownloadManager id. Entries live only in this instance and leave
     * only through onDownloadComplete.
     */
    private val enqueuedOperations = mutableMapOf<Long, Operation>()

    fun onDownloadComplete(intent: Intent) {
        require(intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // A missing extra yields id 0, which is looked up like any other id.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
        val operation = enqueuedOperations[downloadId]
        if (operation != null) {
            // The entry is removed before the status check, so a failed or vanished download is
            // dropped for good and never processed.
            enqueuedOperations.remove(downloadId)
            val download = CompletedDownload.fromDownloadId(activity, downloadId)
            if (download != null && download.status == DownloadManager.STATUS_SUCCESSFUL) {
                operation.processDownload(download)
            }
        }
    }

    fun saveToGallery(item: MediaGalleryItem) {
        SaveToGallery(item).execute()
    }

    fun share(item: MediaGalleryItem) {
        Share(item).execute()
    }

    private abstract inner class Operation(val item: MediaGalleryItem) {

        protected val downloadUri: Uri
            get() = Uri.parse(item.uri)

        protected val filename: String
            get() = downloadUri.lastPathSegment!!

        protected abstract fun getExistingFile(): File?

        protected abstract fun prepareDownloadRequest(downloadRequest: Request)

        protected abstract fun process(localUri: Uri)

        fun execute() {
            val file = localFile ?: getExistingFile()
            if (file != null && file.exists()) {
                processLocalFile(file)
            } else {
                val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE)
                    as DownloadManager
                val request = Request(downloadUri)
                    .setTitle(filename)
                    .setMimeType(item.kind.mimeType)
                    .setNotificationVisibility(Request.VISIBILITY_VISIBLE)
                prepareDownloadRequest(request)
                val downloadId = downloadManager.enqueue(request)
                // Until its broadcast arrives, the operation stays reachable only through this
                // map.
                enqueuedOperations[downloadId] = this@Operation
            }
        }

        val localFile: File?
            get() = if (downloadUri.scheme == "file") File(downloadUri.path!!) else null

        fun processDownload(completedDownload: CompletedDownload) {
            process(completedDownload.localUri)
        }

        private fun processLocalFile(file: File) {
            process(Uri.fromFile(file))
        }
    }

    private inner class SaveToGallery(item: MediaGalleryItem) : Operation(item) {

        private val destinationDirectoryType: String
            @SuppressLint("InlinedApi")
            get() = when (item.kind) {
                MediaGalleryItemKind.GENERIC -> Environment.DIRECTORY_DOWNLOADS
                MediaGalleryItemKind.JPEG_IMAGE -> Environment.DIRECTORY_PICTURES
                MediaGalleryItemKind.VIDEO -> Environment.DIRECTORY_MOVIES
            }

        override fun getExistingFile(): File {
            val destinationDirectory =
                Environment.getExternalStoragePublicDirectory(destinationDirectoryType)
            // A file with the same name already in the public directory counts as saved, so no new
            // download happens.
            return destinationDirectory.resolve(filename)
        }

        override fun prepareDownloadRequest(downloadRequest: Request) {
            downloadRequest.setDestinationInExternalPublicDir(destinationDirectoryType, filename)
        }

        override fun process(localUri: Uri) {
            anchorView.snackbar(R.string.file_saved_to_gallery, SnackbarDuration.LONG) {}
        }
    }

    private inner class Share(item: MediaGalleryItem) : Operation(item) {

        val destinationDirectory: File
            get() = tempFileManager.getTempDirectory()

        override fun getExistingFile(): File =
                destinationDirectory.resolve(filename)

        override fun prepareDownloadRequest(downloadRequest: Request) {
            // The download lands in the app-specific external directory for the temp file
            // manager's type, while getExistingFile looks in getTempDirectory.
            downloadRequest.setDestinationInExternalFilesDir(
                activity,
                tempFileManager.directoryType,
                filename
            )
        }

        override fun process(localUri: Uri) {
            activity.shareFile(lifecyeOwner, tempFileManager, localUri, item.kind.mimeType)
        }
    }
}
