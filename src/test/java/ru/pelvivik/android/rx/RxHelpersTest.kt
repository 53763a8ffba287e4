/*
 * Checks two Rx helpers: toLiveData subscribes to its source only while the LiveData has an
 * observer, and SingleDisposableContainer disposes what it holds when that is replaced, when the
 * container is disposed, and when a composite it joined with disposeWith is disposed.
 */
package ru.pelvivik.android.rx

import android.os.Looper
import androidx.lifecycle.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess

@RunWith(RobolectricTestRunner::class)
class RxHelpersTest {

    @get:Rule val freshProcess = FreshProcess()

    @Test
    fun toLiveDataSubscribesOnlyWhileObserved() {
        val source = PublishProcessor.create<Int>()
        val liveData = toLiveData(source)
        assertFalse(source.hasSubscribers())

        val seen = mutableListOf<Int>()
        val observer = Observer<Int> { seen += it }
        liveData.observeForever(observer)
        assertTrue(source.hasSubscribers())
        source.onNext(5)
        // Idling the main looper lets a value posted there reach the observer before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(5), seen)

        liveData.removeObserver(observer)
        assertFalse(source.hasSubscribers())
    }

    @Test
    fun containersDisposeWhatTheyHold() {
        val disposed = mutableListOf<String>()
        val container = SingleDisposableContainer()
        val first = DisposableFunc { disposed += "first" }
        container.clearThenSet { first }
        // clearThenSet disposes the held value first, so setting second disposes first.
        container.clearThenSet { DisposableFunc { disposed += "second" } }
        assertEquals(listOf("first"), disposed)
        first.dispose()
        // Disposing first again after the container did leaves the list unchanged.
        assertEquals(listOf("first"), disposed)
        // Replacing what it holds does not dispose the container itself.
        assertFalse(container.isDisposed)

        // emptied by a dispose, the container is filled again and still goes with its composite
        container.dispose()
        container.clearThenSet { DisposableFunc { disposed += "third" } }
        val composite = CompositeDisposable()
        // After disposeWith, disposing the composite disposes the container and the third value it
        // holds.
        container.disposeWith(composite)
        composite.dispose()
        assertEquals(listOf("first", "second", "third"), disposed)
        assertTrue(container.isDisposed)
    }
}
