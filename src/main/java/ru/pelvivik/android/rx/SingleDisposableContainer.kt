package ru.pelvivik.android.rx

import io.reactivex.disposables.Disposable

/**
 * Holds at most one disposable. Disposing the container disposes the one it holds, and the
 * container can be filled again afterwards.
 */
class SingleDisposableContainer : Disposable {

    private var current: Disposable? = null

    /**
     * Disposes the one held, then holds what body returns.
     */
    fun clearThenSet(body: () -> Disposable) {
        dispose()
        current = body()
    }

    override fun dispose() {
        current?.dispose()
        current = null
    }

    override fun isDisposed(): Boolean = current?.isDisposed ?: true
}
