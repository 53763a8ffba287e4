/*
 * Streams a file as an OkHttp request body, reading it in 8 KiB chunks and passing each chunk's
 * byte count to the callback right after that chunk is written to the sink.
 */
package pelvivik.monitorbms.services.upload_reports

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

internal class RequestBodyWithProgress(
    private val file: File,
    private val progressCallback: (progress: Int) -> Unit
) : RequestBody() {

    /**
     * With no media type, OkHttp sends no Content-Type header for this body.
     */
    override fun contentType(): MediaType? {
        return null
    }

    override fun contentLength(): Long {
        return file.length()
    }

    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(8 * 1024)
        val inp = FileInputStream(file)
        inp.use {
            while (true) {
                val read = it.read(buffer)
                if (read > 0) {
                    sink.write(buffer, 0, read)
                    // The callback gets the size of each chunk, not a running total. A 20,000-byte
                    // file yields 8192, 8192, then 3616.
                    progressCallback.invoke(read)
                } else {
                    break
                }
            }
        }
    }
}
