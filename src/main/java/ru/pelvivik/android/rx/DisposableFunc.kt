/*
 * Wraps a callback as an RxJava Disposable; compareAndSet lets exactly one dispose call, even
 * among racing threads, run it.
 */
package ru.pelvivik.android.rx

import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs func on the first dispose only.
 */
class DisposableFunc(private val func: () -> Unit) : Disposable {

    private val disposed = AtomicBoolean(false)

    override fun dispose() {
        if (disposed.compareAndSet(false, true)) {
            func()
        }
    }

    override fun isDisposed(): Boolean = disposed.get()
}
