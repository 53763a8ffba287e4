/*
 * Drives the point card under Robolectric. Each test logs in and opens a point through openPoint,
 * acts on the toolbar menu, then checks both the screen and the requests the StandIn rule
 * recorded. FreshProcess is a per-test rule, while the server is a class rule built from
 * data/point.json. The location test finds the app's LocationProvider by walking the fields of
 * each GoogleApiClient, and hands it a fix directly.
 */
package pelvivik.monitorbms.jobs.point

import android.app.AlertDialog
import android.location.Location
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.location.LocationProvider
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class PointCardTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/point.json")
    }

    @Test
    fun pointCardShowsPermittedTabsAndTogglesThePushSubscription() {
        val point = openPoint("anna", "Station North")
        val tabs = point.findViewById<TabLayout>(R.id.tabLayout)
        // Titles are compared in order, so a tab that is added, hidden or moved fails the test.
        assertEquals(listOf("Equipment", "Photo reports", "Audits", "Monitoring centre journal"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val menu = point.findViewById<Toolbar>(R.id.toolbar).menu
        // The item is looked up with ?. because it may not exist or be visible yet; the wait polls
        // until it shows.
        waitUntil { menu.findItem(R.id.action_switch_subscription)?.isVisible == true }
        // The starting title means the point starts subscribed; one tap must flip both the title
        // and the server state.
        assertEquals("Unsubscribe from notifications", menu.findItem(R.id.action_switch_subscription).title)
        shadowOf(point).clickMenuItem(R.id.action_switch_subscription)
        waitUntil { ShadowToast.getTextOfLatestToast() == "You are unsubscribed from notifications for this point" }
        assertEquals("Subscribe to notifications", menu.findItem(R.id.action_switch_subscription).title)
        // single() also fails the test if the tap sent more than one request; status=false goes
        // with the unsubscribe.
        assertTrue(server.requests("/mc/Main/setSubscriptionStatus.php").single().contains("azsCode=101&status=false"))
    }

    @Test
    fun sendMyLocationSendsTheFixAsThePointsCoordinates() {
        val point = openPoint("anna", "Station North")
        shadowOf(point).clickMenuItem(R.id.action_update_location)
        // Confirms the dialog that the menu item opens before any location is sought.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The fused provider has no host here: the fix goes to the listener the app's code built for it.
        waitUntil { GoogleApiClient.getAllClients().isNotEmpty() }
        // reachable searches up to six levels of fields from each client; firstNotNullOf throws if
        // no client leads to a LocationProvider.
        val listener = GoogleApiClient.getAllClients().firstNotNullOf { reachable(it, LocationProvider::class.java) }
        listener.onLocationChanged(Location("fused").apply { latitude = 55.76; longitude = 37.62 })
        waitUntil { ShadowToast.getTextOfLatestToast() == "The coordinates have been sent" }
        // The fix's latitude and longitude go out as lat and lon next to the point code 101; the
        // sid value is not checked.
        assertTrue(server.requests("/mc/Main/SetCoordsTP.php").single().contains("lat=55.76&lon=37.62&code=101&sid="))
    }
}
