/*
 * Checks RLE state binding and its Rx helpers. bindRleStateViews maps each StatefulData value to
 * the visibility of content, loading view, loading bar and error view, and to the swipe spinner
 * and error text: empty data shows the full loading or error view, while kept data stays visible
 * with only the bar during a reload. The second test shows FlowableRleStateProvider, applied with
 * compose, pairing each item with the provider's current state and emitting the last item again
 * when the state changes, with mapData changing the data but not the state.
 */
package ru.pelvivik.android.rledata

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.processors.PublishProcessor
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelvivik.android.R
import pelvivik.monitorbms.FreshProcess

@RunWith(RobolectricTestRunner::class)
class RleDataTest {

    @get:Rule val freshProcess = FreshProcess()

    @Test
    fun statesSwitchTheViews() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val root = FrameLayout(activity)
        val content = SwipeRefreshLayout(activity).apply { id = R.id.content_view }
        root.addView(content)
        activity.layoutInflater.inflate(R.layout.view_loading_bar, root, true)
        activity.layoutInflater.inflate(R.layout.view_data_states, root, true)
        activity.setContentView(root)
        // The ids in the order RLEStateViews takes them: content, loading view, loading bar, error
        // view, message and action.
        val views = RLEStateViews(R.id.content_view, R.id.loading_view, R.id.loading_bar,
            R.id.error_view, R.id.error_view_message, R.id.error_view_action)
        val action = root.findViewById<View>(R.id.error_view_action)
        // Visibility of content, loading view, loading bar and error view, in that order.
        fun shown() = listOf(content, root.findViewById(R.id.loading_view), root.findViewById(R.id.loading_bar),
            root.findViewById<View>(R.id.error_view)).map { it.visibility == View.VISIBLE }
        val data = MutableLiveData<StatefulData<String>>()
        data.bindRleStateViews(activity, root, views)

        // No data yet, so the full loading view replaces the content.
        data.value = StatefulData(null, DataState.Loading)
        assertEquals(listOf(false, true, false, false), shown())
        data.value = StatefulData("items", DataState.Ready)
        assertEquals(listOf(true, false, false, false), shown())

        // reloading over kept data: the bar shows and the pull spinner turns until the load is over
        content.isRefreshing = true
        data.value = StatefulData("items", DataState.Loading)
        // With data kept, only the bar shows over the content, and the spinner set above keeps
        // turning.
        assertEquals(listOf(true, false, true, false), shown())
        assertTrue(content.isRefreshing)
        data.value = StatefulData("items", DataState.Error(IOException("offline")))
        // An error with kept data shows no error view: the content stays and the spinner stops.
        assertEquals(listOf(true, false, false, false), shown())
        assertFalse(content.isRefreshing)

        var retries = 0
        // With no data the error view shows the exception's message, and the retry lambda makes
        // the action visible.
        data.value = StatefulData(null, DataState.Error(IOException("offline")) { retries++ })
        assertEquals(listOf(false, false, false, true), shown())
        assertEquals("offline", root.findViewById<TextView>(R.id.error_view_message).text.toString())
        assertEquals(View.VISIBLE, action.visibility)
        action.performClick()
        assertEquals(1, retries)
        // The given text replaces the exception's message, and without a retry lambda the action
        // is hidden.
        data.value = StatefulData(null, DataState.Error(IOException("offline"), "Server error"))
        assertEquals("Server error", root.findViewById<TextView>(R.id.error_view_message).text.toString())
        assertEquals(View.GONE, action.visibility)
    }

    @Test
    fun providerJoinsDataWithStateAndMapDataKeepsTheState() {
        val source = PublishProcessor.create<Int>()
        val provider = FlowableRleStateProvider<Int>()
        // mapData turns 1 into n1 and 0 into null, while the state passes through unchanged.
        val observer = source.compose(provider).mapData { if (it > 0) "n$it" else null }
            .map { it.data to it.state }.test()

        provider.state = DataState.Loading
        // A state with no item yet emits nothing.
        observer.assertNoValues()
        source.onNext(1)
        provider.state = DataState.Ready
        source.onNext(0)

        // Setting Ready emits n1 again with the new state before 0 arrives.
        observer.assertValues("n1" to DataState.Loading, "n1" to DataState.Ready, null to DataState.Ready)
    }
}
