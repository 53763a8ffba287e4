package ru.pelvivik.android.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * Reports the state fixed at construction, forever; added observers are dropped and never receive
 * events.
 */
class ConstantLifecycle(val state: Lifecycle.State) : Lifecycle() {

    override fun addObserver(observer: LifecycleObserver) {
        // the state never changes, so observers are never notified
    }

    override fun removeObserver(observer: LifecycleObserver) {
        // the state never changes, so observers are never notified
    }

    override fun getCurrentState(): Lifecycle.State {
        return state
    }
}
