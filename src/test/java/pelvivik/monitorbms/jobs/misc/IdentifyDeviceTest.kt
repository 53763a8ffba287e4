/*
 * Opens the identify-device section from the drawer as vera and taps continue. With no USB
 * tethering on the test device, the screen must end with an alert saying it could not detect
 * tethering.
 */
package pelvivik.monitorbms.jobs.misc

import android.widget.Button
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.features.identifydevice.IdentifyDeviceActivity
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class IdentifyDeviceTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    @Test
    fun withoutUsbTetheringTheScreenSaysSo() {
        // The section is reached through the drawer's nav_identify_device item.
        val screen = openSection<IdentifyDeviceActivity>("vera", R.id.nav_identify_device)
        screen.findViewById<Button>(R.id.continue_button).performClick()
        // The search runs off the main thread; with no 192.168.42.x interface here it probes no address.
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == screen.getString(R.string.could_not_detect_usb_tethering) }
    }
}
