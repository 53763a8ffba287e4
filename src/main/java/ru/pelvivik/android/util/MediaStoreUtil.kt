/*
 * Declares an insertImage operation whose body performs no work.
 */
package ru.pelvivik.android.util

object MediaStoreUtil {

    fun insertImage() {
        // does nothing
    }
}
