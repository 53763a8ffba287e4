/*
 * Uploads one file over FTP in passive mode. If the server already lists a file with the same
 * name, the upload resumes from that file's size. Start, progress, completion and failure all go
 * to a callback. Each call opens its own connection and closes it at the end.
 */
package ru.pelvivik.ftp

import it.sauronsoftware.ftp4j.FTPClient
import it.sauronsoftware.ftp4j.FTPDataTransferListener
import java.io.File
import java.io.IOException

class FtpUploader(
        private val hostname: String,
        private val username: String,
        private val password: String) {


    class UploadFailedException : IOException()
    class UploadAbortedException : IOException()

    interface FtpUploadCallback {
        fun onStart(alreadyUploaded: Long, remainingSize: Long)
        fun onProgress(progress: Long)
        fun onComplete()
        fun onError(t: Throwable)
    }

    fun uploadFile(file: File, callback: FtpUploadCallback) {
        var client: FTPClient? = null
        try {
            client = FTPClient()
            client.connect(hostname)
            client.login(username, password)
            client.isPassive = true

            val fileName = file.name
            // Resume from the size of an already uploaded file with the same name, if any
            val uploadedFileSize = client.list().find { it.name == fileName }?.size ?: 0L

            // The restart offset sends only the rest of the file: for a 1000-byte file with 400
            // bytes on the server, 600 bytes go.
            client.upload(file, uploadedFileSize, object : FTPDataTransferListener {
                override fun started() {
                    callback.onStart(uploadedFileSize, file.length() - uploadedFileSize)
                }

                override fun transferred(length: Int) {
                    // Forwards the length ftp4j passes for this transfer step.
                    callback.onProgress(length.toLong())
                }

                override fun completed() {
                    callback.onComplete()
                }

                override fun aborted() {
                    callback.onError(UploadAbortedException())
                }

                override fun failed() {
                    callback.onError(UploadFailedException())
                }
            })
        } catch (throwable: Throwable) {
            // Connect, login and listing errors also end up in onError, so the caller never gets a
            // thrown exception.
            callback.onError(throwable)
        } finally {
            try {
                // disconnect(true) sends QUIT first; errors while closing are swallowed so they
                // cannot replace the upload result.
                if (client != null && client.isConnected) client.disconnect(true)
            } catch (ignored: Throwable) {
            }
        }
    }
}
