/*
 * One-method release callback that a lambda can implement.
 */
package ru.pelvivik.android.disposables

fun interface Disposable {
    fun dispose()
}
