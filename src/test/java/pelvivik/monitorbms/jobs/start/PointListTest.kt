/*
 * Robolectric test of the start screen's list of points: the permission flow of a first start,
 * ordering by distance from a fix, pull-to-refresh, search and opening a point. Private members
 * are reached by reflection. fix walks from BaseActivity's activityListenerMux to the listener
 * nested in ActivityLocationProvider, then to that provider's LocationCallback. The refresh calls
 * SwipeRefreshLayout's stored listener directly. describe renders each row as name, address and
 * distance joined by vertical bars, the form the assertions compare.
 */
package pelvivik.monitorbms.jobs.start

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.location.Location
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.PointActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.util.location.ActivityLocationProvider
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class PointListTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
    }

    private fun describe(list: RecyclerView) = rows(list).map {
        listOf(R.id.name, R.id.address, R.id.distance).joinToString(" | ") { id -> it.findViewById<TextView>(id).text }
    }

    /** Hands a fix to the callback that the screen's location provider gave the fused location client. */
    private fun fix(activity: Activity, lat: Double, lon: Double) {
        // getDeclaredField sees only fields declared in the receiver's own class, not inherited
        // ones.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val mux = BaseActivity::class.java.getDeclaredField("activityListenerMux").apply { isAccessible = true }.get(activity)
        // Takes the first listener in the mux whose enclosing class is ActivityLocationProvider;
        // its this$0 field is that provider.
        val provider = (mux.field("listeners") as List<*>)
                .first { it!!.javaClass.enclosingClass == ActivityLocationProvider::class.java }!!.field("this$0")!!
        (provider.field("locationCallback") as LocationCallback).onLocationResult(
                LocationResult.create(listOf(Location("fused").apply { latitude = lat; longitude = lon })))
    }

    @Test
    fun pointsAreListedByDistanceNarrowedBySearchAndOpened() {
        logIn("ivan", "ivan123")
        // A first start: Android answers the location provider's request, made while the screen's
        // own is under way, at once with empty arrays; the user then allows and the screen resumes.
        val screen = launch<StartActivity>(pointsScreen())
        val start = screen.get()
        start.onRequestPermissionsResult(shadowOf(start).lastRequestedPermission.requestCode, arrayOf(), intArrayOf())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        screen.pause().resume()
        // Once the user has allowed, no dialog asks for the location permission.
        assertTrue(ShadowDialog.getShownDialogs().none {
            it is AlertDialog && shadowOf(it).message == app.getString(R.string.turn_on_location_permission) })
        val list = start.findViewById<RecyclerView>(R.id.recyclerView)
        // All three points load before any fix arrives.
        waitUntil { list.adapter?.itemCount == 3 }

        fix(start, 55.70, 37.61)
        waitUntil { describe(list)[0].startsWith("Station South") }
        // Nearest first from 55.70, 37.61: 0.6 then 5.6, with Depot West last, showing X.X instead
        // of a number.
        assertEquals(listOf("Station South | 9 South Road | 0.6", "Station North | 1 North Road | 5.6",
                "Depot West | 3 Ring Road | X.X"), describe(list))

        // Each pull asks the server again, and its spinner stops when the list is reloaded.
        val swipe = start.findViewById<SwipeRefreshLayout>(R.id.content_view)
        // Two pulls, each expecting exactly one more getAZSList request and the spinner stopped.
        repeat(2) {
            val sent = server.requests("/us/Main/getAZSList.php").size
            // Sets the spinner by hand and calls the private listener, as a swipe gesture would.
            swipe.isRefreshing = true
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                    .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitUntil { server.requests("/us/Main/getAZSList.php").size == sent + 1 && !swipe.isRefreshing }
        }

        val search = start.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // A submitted search stays on after the search view closes.
        search.setQuery("north road", true)
        // north road leaves only the row with the address 1 North Road, so the match ignores case.
        waitUntil { list.adapter!!.itemCount == 1 }
        // Clears the starts recorded so far, so the next started activity is the tap's.
        startedScreens()
        rows(list)[0].performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PointActivity::class.java.name, opened.component!!.className)
        // The point screen receives a single extra, the string 101.
        assertEquals(listOf("101"), opened.extras!!.keySet().map { opened.extras!!.get(it) })
    }
}
