/*
 * Both extensions turn a Uri's string form into a File through java.net.URI; toFile rethrows a
 * rejected conversion with the Uri in the message, and tryToFile returns null instead.
 */
package pelvivik.monitorbms.network

import android.net.Uri

import java.io.File
import java.net.URI

fun Uri.toFile(): File {
    try {
        return File(URI(toString()))
    } catch (e: IllegalArgumentException) {
        throw IllegalArgumentException("URI: $this", e)
    }
}

fun Uri.tryToFile(): File? =
    try {
        File(URI(toString()))
    } catch (e: IllegalArgumentException) {
        null
    }
