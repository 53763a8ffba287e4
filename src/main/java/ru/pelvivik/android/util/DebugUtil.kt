/*
 * Renders the calling thread's stack frames as text, one frame per line.
 */
package ru.pelvivik.android.util

fun getCurrentStackTrace(): String {
    return Thread.currentThread().stackTrace.joinToString("\n")
}
