/*
 * Pairs each gallery item kind with its MIME type string.
 */
package ru.pelvivik.android.components.mediagallery

enum class MediaGalleryItemKind(val mimeType: String) {
    GENERIC("application/octet-stream"),
    JPEG_IMAGE("image/jpeg"),
    VIDEO("video/mp4")
}
