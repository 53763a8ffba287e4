package ru.pelvivik.android.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Delivers the first value only, then stops observing.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

/**
 * The same with the LiveData as first argument; the JVM name differs from the extension's.
 */
@JvmName("observeLiveDataOnce")
fun <T> observeOnce(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) =
    liveData.observeOnce(owner, observer)
