/*
 * Caches one value per LifecycleOwner, building it on first request and dropping it once the owner
 * is destroyed; getOrPut must run on the main thread and returns null for destroyed owners.
 */
package ru.pelvivik.android.lifecycle

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleAwareCache<T : Any> {

    private val values: MutableMap<LifecycleOwner, T> = mutableMapOf()

    fun getOrPut(owner: LifecycleOwner, supplier: () -> T): T? {
        require(Looper.myLooper() == Looper.getMainLooper())

        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return null
        }

        var value = values[owner]
        if (value != null) {
            return value
        }

        value = supplier.invoke()

        // The destroy observer is added only when a value is first created, so each owner gets one
        // removal.
        owner.observe(object : SimpleLifecycleObserver {
            override fun onDestroy() {
                synchronized(values) {
                    values.remove(owner)
                }
            }
        })

        values[owner] = value

        return value
    }
}
