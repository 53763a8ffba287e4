/*
 * Walks a throwable's cause chain from itself outward and returns the first T, or null.
 */
package ru.pelvivik.android.util

inline fun <reified T : Throwable> Throwable.findOfType(): T? {
    var current: Throwable? = this
    while (current != null) {
        if (current is T) return current
        current = current.cause
    }
    return null
}
