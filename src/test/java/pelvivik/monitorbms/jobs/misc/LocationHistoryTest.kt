/*
 * Tests the location history map that the working-day screen opens. Google Maps isn't available
 * here, so MapCalls answers the Maps delegate interfaces through dynamic proxies and records every
 * call with its arguments. The test installs a proxy camera-update factory and hands a proxy map
 * to the callback the screen registered on its map fragment. It then picks dates and checks the
 * request, the route polyline, its markers and the camera bounds. Finally it checks that a range
 * over 500 days only raises an error toast.
 */
package pelvivik.monitorbms.jobs.misc

import android.widget.Button
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.workingday.LocationHistoryActivity
import pelvivik.monitorbms.activities.workingday.WorkingDayActivity
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class LocationHistoryTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    /** Google Maps isn't here: its delegates keep the calls the app's code makes, for the test to read. */
    private class MapCalls : InvocationHandler {
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
            // Object's equals, hashCode and toString are answered without being recorded:
            // identity, identity hash and the text map.
            if (method.declaringClass == Any::class.java) return when (method.name) {
                "equals" -> proxy === args!![0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> "map"
            }
            calls += method.name to (args?.toList() ?: emptyList())
            val type = method.returnType
            // An interface result gets a new proxy on the same handler, so calls on it land in the
            // same list. Primitive results get false or zero, because a null returned for a
            // primitive throws NullPointerException.
            return when {
                type.isInterface -> of(type)
                type == java.lang.Boolean.TYPE -> false
                type == Integer.TYPE -> 0
                type == java.lang.Float.TYPE -> 0f
                else -> null
            }
        }

        fun <T> of(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), this))

        /**
         * The arguments of every call by that name, in call order.
         */
        fun args(name: String) = calls.filter { it.first == name }.map { it.second }
    }

    @Test
    fun mapShowsTheRouteOfTheChosenDays() {
        val day = openSection<WorkingDayActivity>("vera", R.id.nav_working_day)
        day.findViewById<Button>(R.id.butt_get_map).performClick()
        val history = launchNext<LocationHistoryActivity>()!!.get()

        // The map arrives as Google Maps hands it over: to the callback the screen gave its map fragment.
        val maps = MapCalls()
        // The camera factory proxy is set before the map is ready, so the bounds the screen builds
        // show up as newLatLngBounds calls.
        CameraUpdateFactory.zza(maps.of(ICameraUpdateFactoryDelegate::class.java))
        val fragment = history.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        @Suppress("UNCHECKED_CAST")
        val callbacks = fragment.field("zzch")!!.field("zzbf") as List<OnMapReadyCallback>
        callbacks.single().onMapReady(GoogleMap(maps.of(IGoogleMapDelegate::class.java)))
        waitUntil { server.requests("/api_mc_http.php").isNotEmpty() }

        pickRange(history.window.decorView, LocalDate(2026, 3, 2), LocalDate(2026, 3, 5))
        waitUntil { maps.args("addPolyline").size == 3 } // the first week, then each date the user picked
        // The picked days become epoch seconds in UTC: 2 Mar 2026 00:00:00 is 1772409600, and the
        // end, 1772409600 + 4 × 86400 − 1 = 1772755199, is 5 Mar 23:59:59.
        assertTrue(server.requests("/api_mc_http.php").last().contains(",1772409600,1772755199)"))
        val route = listOf(LatLng(55.75, 37.61), LatLng(55.76, 37.62), LatLng(55.70, 37.65))
        assertEquals(route, (maps.args("addPolyline").last()[0] as PolylineOptions).points)
        val markers = maps.args("addMarker").takeLast(3).map { it[0] as MarkerOptions }
        assertEquals(route, markers.map { it.position })
        val format = SimpleDateFormat("dd-MM-yyyy HH:mm")
        // Marker titles are the point times (seconds × 1000) formatted as dd-MM-yyyy HH:mm in the
        // default time zone; 1772438400 is 08:00 UTC on 2 Mar.
        assertEquals(listOf(1772438400L, 1772443800L, 1772704800L).map { format.format(Date(it * 1000)) }, markers.map { it.title })
        // The bounds span the route, from the lowest latitude and longitude (55.70, 37.61) to the
        // highest (55.76, 37.65).
        assertEquals(LatLngBounds(LatLng(55.70, 37.61), LatLng(55.76, 37.65)), maps.args("newLatLngBounds").last()[0])

        val sent = server.requests("/api_mc_http.php").size
        // 1 Jan 2024 to 5 Mar 2026 is 366 + 365 + 63 = 794 days.
        pickRange(history.window.decorView, LocalDate(2024, 1, 1), LocalDate(2026, 3, 5)) // over 500 days
        idleFor(0)
        assertEquals(history.getString(R.string.error_date), ShadowToast.getTextOfLatestToast())
        assertEquals(sent, server.requests("/api_mc_http.php").size) // that range isn't asked for
    }
}
