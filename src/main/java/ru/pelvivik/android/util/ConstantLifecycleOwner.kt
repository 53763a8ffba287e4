/*
 * Supplies a LifecycleOwner whose lifecycle stays fixed at the constructor's state.
 */
package ru.pelvivik.android.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class ConstantLifecycleOwner(state: Lifecycle.State) : LifecycleOwner {

    private val lifecycle = ConstantLifecycle(state)

    override fun getLifecycle(): Lifecycle {
        return lifecycle
    }
}
