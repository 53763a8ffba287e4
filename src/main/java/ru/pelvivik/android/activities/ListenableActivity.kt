/*
 * Subscribes a listener to activity callbacks; dispose the result to unsubscribe.
 */
package ru.pelvivik.android.activities

import io.reactivex.disposables.Disposable

interface ListenableActivity {
    fun addActivityListener(listener: ActivityListener): Disposable
}
