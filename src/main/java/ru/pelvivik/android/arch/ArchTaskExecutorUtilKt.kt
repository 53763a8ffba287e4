/*
 * Moves a Maybe's subscription onto the architecture components IO executor.
 */
package ru.pelvivik.android.arch

import androidx.arch.core.executor.ArchTaskExecutor
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

fun <T> Maybe<T>.subscribeWithArchIO(): Maybe<T> =
        subscribeOn(Schedulers.from(ArchTaskExecutor.getIOThreadExecutor()))
