/*
 * Posts work to the main thread through ArchTaskExecutor, with overloads for a Runnable or a
 * Kotlin lambda.
 */
package ru.pelvivik.android.threading

import androidx.arch.core.executor.ArchTaskExecutor

fun postToMainThread(runnable: Runnable) {
    ArchTaskExecutor.getInstance().postToMainThread(runnable)
}

fun postToMainThread(runnable: () -> Unit) {
    ArchTaskExecutor.getInstance().postToMainThread(runnable)
}
