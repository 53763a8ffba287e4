// Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko, not served here): runs a task on a
// background executor and lets it post back to the main thread while its receiver is still alive.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * A task that throws goes to exceptionHandler, or to the log when there is none; the Future then
 * completes normally.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else Log.e("doAsync", "Task failed", t)
        }
    }
}

/**
 * Runs f with the receiver on the main thread, unless the receiver has been collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val receiver = weakRef.get() ?: return
    if (Looper.myLooper() == Looper.getMainLooper()) f(receiver) else mainHandler.post { f(receiver) }
}
