/*
 * Checks the start screen's drawer for a logged-in user. The header shows the user's name, working
 * day and Intelocate are the only hidden items, and each of four items opens its own screen. About
 * shows the version in a dialog, and the developer screen opens only on the seventh tap of the
 * logo.
 */
package pelvivik.monitorbms.jobs.start

import android.app.AlertDialog
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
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
import pelvivik.monitorbms.activities.PreferencesActivity
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.developer.DeveloperActivity
import pelvivik.monitorbms.activities.point.issues.IssueListActivity
import pelvivik.monitorbms.activities.point.photoreport.upload.UploadQueueActivity
import pelvivik.monitorbms.features.identifydevice.IdentifyDeviceActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.logIn

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
    }

    @Test
    fun drawerShowsTheUserAndOpensOnlyTheAllowedSections() {
        logIn("ivan", "ivan123")
        val start = launch<StartActivity>(pointsScreen()).get()
        val drawer = start.findViewById<NavigationView>(R.id.nav_view)
        val menu = drawer.menu

        assertEquals("Ivan Petrov", drawer.getHeaderView(0).findViewById<TextView>(R.id.usertext).text.toString())
        // The server gave neither viewWorkTime nor Intelocate.
        assertEquals(setOf(R.id.nav_working_day, R.id.nav_intelocate),
                (0 until menu.size()).map { menu.getItem(it) }.filter { !it.isVisible }.map { it.itemId }.toSet())

        // Called once with its result dropped, so each later call lists only the screens started
        // since the call before.
        startedScreens()
        mapOf(R.id.nav_issues_list to IssueListActivity::class.java, R.id.nav_upload_queue to UploadQueueActivity::class.java,
                R.id.nav_preferences to PreferencesActivity::class.java, R.id.nav_identify_device to IdentifyDeviceActivity::class.java
        ).forEach { (item, screen) ->
            menu.performIdentifierAction(item, 0)
            // Each item starts exactly one screen, its own.
            assertEquals(listOf(screen.name), startedScreens())
        }
        menu.performIdentifierAction(R.id.nav_about, 0)
        // About opens a dialog, not a screen; its message ends with the version name and code.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .any { shadowOf(it).message.endsWith(" 2.110.1292") })

        val logo = drawer.getHeaderView(0).findViewById<ImageView>(R.id.logo_view)
        // Six taps start nothing; the seventh opens DeveloperActivity.
        repeat(6) { logo.performClick() }
        assertEquals(emptyList<String>(), startedScreens())
        logo.performClick()
        assertEquals(listOf(DeveloperActivity::class.java.name), startedScreens())
    }
}
