/*
 * Checks that a dataLoadingContext switches an activity between its content, loading and error
 * views. LoadingActivity builds a frame holding a content TextView and the view_data_states
 * layout, so the context finds all three views by id. The test counts loading tokens: loading
 * stays while any token is held, content returns when the last one is released, and an error's
 * retry action shows loading again until the token it took is released.
 */
package ru.pelvivik.android.dataloadingcontext

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelvivik.android.R
import ru.pelvivik.android.tokens.CountedToken
import pelvivik.monitorbms.FreshProcess

class LoadingActivity : AppCompatActivity() {

    val loading by dataLoadingContext { }

    override fun onCreate(savedInstanceState: Bundle?) {
        // AppCompatActivity needs a Theme.AppCompat theme, so it is set before super.onCreate.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
        val frame = FrameLayout(this)
        // The content_view id is what makes this TextView the content view.
        frame.addView(TextView(this).apply { id = R.id.content_view })
        layoutInflater.inflate(R.layout.view_data_states, frame, true)
        setContentView(frame)
    }
}

@RunWith(RobolectricTestRunner::class)
class DataLoadingContextTest {

    @get:Rule val freshProcess = FreshProcess()

    @Test
    fun tokensShowLoadingThenContentAndErrorRetryReturnsToLoading() {
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        val content = activity.findViewById<View>(R.id.content_view)
        val loadingView = activity.findViewById<View>(R.id.loading_view)
        val errorView = activity.findViewById<View>(R.id.error_view)
        val message = activity.findViewById<TextView>(R.id.error_view_message)
        // Visibility of content, loading and error views, in that order.
        fun shown() = listOf(content, loadingView, errorView).map { it.visibility == View.VISIBLE }

        assertEquals(listOf(true, false, false), shown())
        val first = activity.loading.acquireLoadingToken("first")
        val second = activity.loading.acquireLoadingToken("second")
        assertEquals(listOf(false, true, false), shown())
        first.release()
        // One token still held keeps loading shown.
        assertEquals(listOf(false, true, false), shown())
        second.release()
        assertEquals(listOf(true, false, false), shown())
        // Releasing a token twice is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { second.release() }

        var retry: CountedToken<DataLoadingContext>? = null
        // The retry lambda takes a new token and keeps it, so the test can release it later.
        activity.loading.reportError("No connection") { retry = activity.loading.acquireLoadingToken("retry") }
        assertEquals(listOf(false, false, true), shown())
        assertEquals("No connection", message.text.toString())

        activity.findViewById<View>(R.id.error_view_action).performClick()
        assertEquals(listOf(false, true, false), shown())
        // The message is cleared when loading takes over.
        assertEquals("", message.text.toString())
        retry!!.release()
        assertEquals(listOf(true, false, false), shown())
    }
}
