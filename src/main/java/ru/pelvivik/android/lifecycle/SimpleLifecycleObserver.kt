/*
 * Lifecycle observer that routes each event through the ON_ANY-annotated handler to a matching
 * no-op default, so implementers override only the callbacks they need.
 */
package ru.pelvivik.android.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

interface SimpleLifecycleObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun handler(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            Lifecycle.Event.ON_ANY -> onAny(event)
        }

        // onAny follows every specific callback; the ON_ANY branch above covers a direct ON_ANY,
        // and this check keeps onAny from running twice for it.
        if (event != Lifecycle.Event.ON_ANY) {
            onAny(event)
        }
    }

    fun onResume() {

    }

    fun onPause() {

    }

    fun onCreate() {

    }

    fun onStart() {

    }

    fun onStop() {

    }

    fun onDestroy() {

    }

    fun onAny(event: Lifecycle.Event) {

    }
}
