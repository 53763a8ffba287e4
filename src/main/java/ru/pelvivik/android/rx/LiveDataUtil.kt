package ru.pelvivik.android.rx

import androidx.lifecycle.LiveData
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable

/**
 * Subscribes while the LiveData has active observers and disposes when it has none; items are
 * posted, so any thread may emit them. Errors are left to RxJava's error handler.
 */
fun <T> toLiveData(flowable: Flowable<T>): LiveData<T> = FlowableLiveData(flowable)

/**
 * An empty Maybe posts nothing.
 */
fun <T> Maybe<T>.toLiveData(): LiveData<T> = toLiveData(toFlowable())

private class FlowableLiveData<T>(private val flowable: Flowable<T>) : LiveData<T>() {

    private var disposable: Disposable? = null

    override fun onActive() {
        disposable = flowable.subscribe { postValue(it) }
    }

    override fun onInactive() {
        disposable?.dispose()
        disposable = null
    }
}
