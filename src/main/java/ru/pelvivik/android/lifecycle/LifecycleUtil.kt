/*
 * Lifecycle helpers: finding a Context's Lifecycle, checking liveness or resumed state, adding
 * SimpleLifecycleObservers, and pairing an action with an undo that runs on destroy.
 */
package ru.pelvivik.android.lifecycle

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * A Fragment yields its view lifecycle rather than its own; any other Context that is not a
 * LifecycleOwner yields null.
 */
fun Context.getLifecycle(): Lifecycle? {
    // Checked against Any, since a Context type can never be a Fragment
    return when (val owner: Any = this) {
        is AppCompatActivity -> owner.lifecycle
        is Fragment -> owner.viewLifecycleOwner.lifecycle
        is LifecycleOwner -> owner.lifecycle
        else -> null
    }
}

val LifecycleOwner.isAlive: Boolean
    get() = lifecycle.currentState != Lifecycle.State.DESTROYED

inline fun LifecycleOwner.ifResumed(body: () -> Unit) {
    // Only RESUMED satisfies this, as it is the highest state.
    if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
        body()
    }
}

fun LifecycleOwner.observe(observer: SimpleLifecycleObserver) {
    lifecycle.addObserver(observer)
}

inline fun <T : LifecycleOwner> T.withLifecycle(crossinline action: T.() -> Unit, crossinline undo: T.() -> Unit) {
    // A destroyed owner gets neither action nor undo.
    if (isAlive) {
        action()
        observe(object : SimpleLifecycleObserver {
            override fun onDestroy() {
                undo()
            }
        })
    }
}
