/*
 * Reads one DownloadManager entry by id into an immutable snapshot of its status, local file URI
 * and media type; the private constructor leaves fromDownloadId as the only way to create one.
 */
package ru.pelvivik.android.io

import android.app.DownloadManager
import android.content.Context
import android.net.Uri

class CompletedDownload private constructor(
    val downloadId: Long,
    val status: Int,
    val localUri: Uri,
    val mimeType: String
) {

    companion object {

        fun fromDownloadId(context: Context, downloadId: Long): CompletedDownload? {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().apply {
                setFilterById(downloadId)
            }

            downloadManager.query(query).use {
                // No row means DownloadManager has no entry for this id, so null is returned.
                if (!it.moveToFirst()) {
                    return null
                }

                // The snapshot is built whatever the status is; a missing local URI becomes
                // Uri.EMPTY and a missing media type an empty string.
                val status = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val downloadedTo = it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    ?.let { uriString -> Uri.parse(uriString) } ?: Uri.EMPTY
                val fileMimeType = it.getString(it.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)) ?: ""

                return CompletedDownload(
                    downloadId,
                    status,
                    downloadedTo,
                    fileMimeType
                )
            }
        }
    }
}
