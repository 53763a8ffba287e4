/*
 * Checks whether this file is an ancestor of another by walking the other's parentFile chain.
 */
package ru.pelvivik.android.io

import java.io.File

fun File.isParentOf(file: File): Boolean {
    var parent = file.parentFile
    while (parent != null) {
        if (parent == this) {
            return true
        }

        parent = parent.parentFile
    }

    return false
}
