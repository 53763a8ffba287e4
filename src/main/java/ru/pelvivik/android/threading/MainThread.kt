package ru.pelvivik.android.threading

import android.os.Looper

/**
 * Throws NotOnMainThreadException when called from any other thread than the main one.
 */
fun assertMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw NotOnMainThreadException()
    }
}
