/*
 * Deletes a file from disk and, only when that succeeds, removes its matching MediaStore row so
 * the gallery stops listing it. Both public entry points follow the same path, and the URI version
 * first builds a File from the URI. The file extension picks the images or video section. That
 * section's content URI and columns drive a query by absolute path, followed by a delete by id.
 * Exceptions, including the one for an unsupported extension, are caught and printed rather than
 * thrown.
 */
package pelvivik.monitorbms.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File
import java.net.URI
import java.util.Locale

object FileHelper {

    /**
     * File(uri) throws for a URI that is not a file URI; that exception is caught below and only
     * printed.
     */
    @JvmStatic
    fun removeFile(context: Context, uri: URI) {
        try {
            val file = File(uri)
            // The gallery row is removed only when the file existed and delete returned true.
            if (file.exists() && file.delete()) {
                removeFromGallery(context, file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun removeFile(context: Context, file: File) {
        try {
            if (file.exists() && file.delete()) {
                removeFromGallery(context, file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matching ignores case, so "IMG.JPG" goes to Images. Any other extension throws after the
     * file is already deleted, and the public caller catches it.
     */
    private fun removeFromGallery(context: Context, file: File) =
        when (file.extension.toLowerCase(Locale.getDefault())) {
            "jpg", "jpeg" -> removeFromGallery(context, file, GallerySection.Images)
            "mp4" -> removeFromGallery(context, file, GallerySection.Video)
            else -> throw IllegalArgumentException("Unsupported extension for file $file")
        }

    private fun removeFromGallery(context: Context, file: File, gallerySection: GallerySection) {
        val projection = arrayOf(gallerySection.idColumn)
        val selection = gallerySection.dataColumn + " = ?"
        val selectionArgs = arrayOf(file.absolutePath)
        val queryUri = gallerySection.externalContentUri
        val resolver = context.contentResolver
        // Finds the row whose data column equals the file's absolute path.
        val cursor = resolver.query(queryUri, projection, selection, selectionArgs, null)

        if (cursor != null) {
            try {
                // Only the first matching row is deleted.
                if (cursor.moveToFirst()) {
                    val imageId = cursor.getLong(cursor.getColumnIndexOrThrow(gallerySection.idColumn))
                    resolver.delete(ContentUris.withAppendedId(gallerySection.externalContentUri, imageId), null, null)
                }
            } finally {
                // The cursor is closed even if reading or deleting throws.
                cursor.close()
            }
        }
    }

    /**
     * Each object supplies the content URI, path column and id column of one MediaStore table.
     */
    private sealed class GallerySection {
        abstract val externalContentUri: Uri
        abstract val dataColumn: String
        abstract val idColumn: String

        object Images : GallerySection() {
            override val externalContentUri: Uri get() = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            override val dataColumn: String get() = MediaStore.Images.ImageColumns.DATA
            override val idColumn: String get() = MediaStore.Images.ImageColumns._ID
        }

        object Video : GallerySection() {
            override val externalContentUri: Uri get() = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            override val dataColumn: String get() = MediaStore.Video.VideoColumns.DATA
            override val idColumn: String get() = MediaStore.Video.VideoColumns._ID
        }
    }
}
