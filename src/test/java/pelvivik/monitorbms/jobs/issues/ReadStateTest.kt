/*
 * Checks that the app's launcher badge follows the count of unviewed issues: 2 after login, 1 once
 * issues 501 and 504 are opened, and 0 after the preference that marks all issues viewed. The test
 * first registers a home-screen activity and a receiver for the badge actions in Robolectric's
 * package manager. It then reads the count from the last badge broadcast the app sent. Server
 * requests confirm that each opened issue is reported once and that marking all sends a single
 * request.
 */
package pelvivik.monitorbms.jobs.issues

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.preference.PreferenceFragment
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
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
import pelvivik.monitorbms.activities.point.issues.EditIssueActivity
import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class ReadStateTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/issues.json")
    }

    /** A launcher that takes badge counts, as the device's home screen would be. */
    private fun installBadgingLauncher() {
        val pm = shadowOf(app.packageManager)
        val home = ComponentName("home.example", "home.example.Home")
        pm.addActivityIfNotPresent(home)
        // The filter makes home.example.Home resolve as the default home screen for ACTION_MAIN
        // with the HOME category.
        pm.addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        val badges = ComponentName("home.example", "home.example.Badges")
        pm.addReceiverIfNotPresent(badges)
        // The receiver takes both badge update actions; the badge getter matches either one by the
        // shared BADGE_COUNT_UPDATE suffix and reads badge_count, with -1 if the extra is missing.
        pm.addIntentFilterForReceiver(badges, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE")
                .apply { addAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE") })
    }

    /** The count of the last badge update the app sent to the launcher. */
    private val badge get() = shadowOf(app).broadcastIntents.lastOrNull { it.action!!.endsWith("BADGE_COUNT_UPDATE") }?.getIntExtra("badge_count", -1)

    @Test
    fun openingAnIssueOrMarkingAllViewedLowersTheServersCountOnTheBadge() {
        installBadgingLauncher()
        val start = openPoints("ivan")
        // The count the app shows right after login.
        waitUntil { badge == 2 }

        val tab = openIssuesTab(start, "Station North", LocalDate(2026, 12, 1))
        // For ivan, issue 501 opens for editing; pausing and stopping the screen leaves it.
        tap<EditIssueActivity>(tab, "501").pause().stop()
        waitUntil { !loading(tab) } // a draft saved on leaving reloads the tab
        // The tab learns that the issue it opened is viewed: opening it again asks nothing.
        repeat(2) { tap<ViewIssueActivity>(tab, "504").pause().stop() }
        // A new start screen is launched only to reach the drawer; its preferences item starts
        // PreferencesActivity, which is picked up later with next, after the badge check.
        launch<StartActivity>(Intent(app, StartActivity::class.java)).get()
                .findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_preferences, 0)
        waitUntil { badge == 1 }
        // Each opened issue is reported once by id, 5001 for 501 and 5004 for 504. The ids are
        // sorted so the order of the requests doesn't matter, and a request without an issueId
        // fails on the !!.
        assertEquals(listOf("issueId=5001", "issueId=5004"),
                server.requests("/us/Main/setViewOrder.php").map { Regex("issueId=\\d+").find(it)!!.value }.sorted())
        val preferences = next<PreferencesActivity>().get()
        val fragment = preferences.fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT") as PreferenceFragment
        // The preference's click listener is called directly; it shows a confirmation dialog whose
        // positive button does the marking.
        fragment.findPreference("mark_all_issues_as_viewed").let { it.onPreferenceClickListener.onPreferenceClick(it) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { badge == 0 }
        // Marking all sends exactly one request to the server.
        assertEquals(1, server.requests("/us/Main/viewAllIssues.php").size)
    }
}
