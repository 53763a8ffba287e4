/*
 * Reports model changes to a callback until the returned handle is disposed.
 */
package ru.pelvivik.android.view.utilites.recyclerview

import ru.pelvivik.android.disposables.Disposable

interface ObservableModel {
    fun addObserver(onChange: () -> Unit): Disposable
}
