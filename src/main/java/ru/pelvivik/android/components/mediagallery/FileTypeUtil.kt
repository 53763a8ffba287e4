/*
 * Classifies URLs by their exact, case-sensitive suffix, so "a.JPG" is not an image.
 */
package ru.pelvivik.android.components.mediagallery

object FileTypeUtil {

    fun isVideo(url: String): Boolean = url.endsWith(".mp4")

    fun isImage(url: String): Boolean = with(url) {
        endsWith(".jpg") || endsWith(".jpeg") || endsWith(".png") || endsWith(".gif")
    }
}
