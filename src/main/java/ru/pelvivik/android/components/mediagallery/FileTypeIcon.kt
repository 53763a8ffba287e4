/*
 * Maps a file extension to its drawable icon through a fixed private table. Lookup is exact, so
 * "PDF" or ".pdf" return null.
 */
package ru.pelvivik.android.components.mediagallery

import androidx.annotation.DrawableRes

import ru.pelvivik.android.R

class FileTypeIcon private constructor(
    val extension: String,
    @param:DrawableRes @field:DrawableRes val iconResource: Int
) {

    companion object {

        private val KNOWN_EXTENSION_ICONS = arrayOf(
            FileTypeIcon("pdf", R.drawable.pdf)
        )

        operator fun get(extension: String): FileTypeIcon? {
            return KNOWN_EXTENSION_ICONS.find { it.extension == extension }
        }
    }
}
