/*
 * Hands a block to the ArchTaskExecutor disk I/O executor to run asynchronously.
 */
package ru.pelvivik.android.threading

import androidx.arch.core.executor.ArchTaskExecutor

fun archIo(body: () -> Unit) {
    ArchTaskExecutor.getInstance().executeOnDiskIO(body)
}
