package pelvivik.monitorbms.network

import android.content.Context
import android.net.Uri

import androidx.lifecycle.Lifecycle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.Executors

import okhttp3.OkHttpClient
import okhttp3.Request

import ru.pelvivik.android.threading.postToMainThread
import ru.pelvivik.android.util.log_tag

import pelvivik.monitorbms.app

import timber.log.Timber

/**
 * Server images by name (equipment pictures, help animations), kept in files/images.
 * The server's list of images with their md5 hashes is read once; an image is downloaded
 * when it is missing or its hash differs. Without the list the stored copy is used.
 */
class ImageLoader(private val context: Context) {

    private val imagesDir = File(context.filesDir, "images")
    private val executor = Executors.newSingleThreadExecutor()
    private val client = OkHttpClient()
    private var serverImages: Map<String, ServerImage>? = null

    /**
     * Calls back on the main thread with the image file's Uri, or null if there is none;
     * not at all once the lifecycle is destroyed.
     */
    fun getImage(lifecycle: Lifecycle?, name: String, callback: (Uri?) -> Unit) {
        executor.execute {
            val file = File(imagesDir, name)
            val image = getServerImages()?.get(name)
            if (image != null && (!file.exists() || !image.hash.equals(md5(file), ignoreCase = true))) {
                download(image.url, file)
            }
            val uri = if (file.exists()) Uri.fromFile(file) else null
            postToMainThread {
                if (lifecycle?.currentState != Lifecycle.State.DESTROYED) {
                    callback(uri)
                }
            }
        }
    }

    private fun getServerImages(): Map<String, ServerImage>? {
        if (serverImages == null) {
            try {
                val body = context.app.api.pelvivik.getServerImages().execute().body()
                val type = object : TypeToken<List<ServerImage>>() {}.type
                serverImages = Gson().fromJson<List<ServerImage>>(body, type)?.associateBy { it.name }
            } catch (e: Exception) {
                Timber.tag(log_tag).e(e, "Error loading the list of server images")
            }
        }
        return serverImages
    }

    private fun download(url: String, file: File) {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                imagesDir.mkdirs()
                val tempFile = File(imagesDir, "${file.name}.tmp")
                tempFile.outputStream().use { response.body!!.byteStream().copyTo(it) }
                tempFile.renameTo(file)
            }
        } catch (e: Exception) {
            Timber.tag(log_tag).e(e, "Error downloading $url")
        }
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5").digest(file.readBytes())
        return digest.joinToString("") { "%02x".format(it) }
    }

    private class ServerImage(val name: String, val hash: String, val url: String)
}
