/*
 * Fans each activity callback out to every registered ActivityListener, in the order they were
 * added. A listener joins through addActivityListener and leaves when the returned Disposable is
 * disposed, which must happen on the main thread.
 */
package ru.pelvivik.android.activities

import android.content.Intent
import io.reactivex.disposables.Disposable
import ru.pelvivik.android.rx.DisposableFunc
import ru.pelvivik.android.threading.assertMainThread

class ActivityListenerMux : ActivityListenerRaw, ListenableActivity {
    private val listeners: MutableList<ActivityListener> = mutableListOf()

    @Suppress("FunctionName")
    private fun createListenersSnapshot() = listeners.toList()

    override fun addActivityListener(listener: ActivityListener): Disposable {
        listeners.add(listener)
        return DisposableFunc {
            assertMainThread()
            listeners.remove(listener)
        }
    }

    override fun handleIntent(intent: Intent) {
        createListenersSnapshot().forEach { it.handleIntent(intent) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        createListenersSnapshot().forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Stops at the first listener that returns true; later listeners are not called, and an empty
     * list gives false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray): Boolean =
            createListenersSnapshot().any {
                it.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
}
