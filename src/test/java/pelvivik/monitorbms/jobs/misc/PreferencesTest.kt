/*
 * Drives the settings screen under Robolectric and checks that each setting reaches the code that
 * reads it, and that a password reset logs the user out. Each test enters through openSection from
 * the drawer, then works the settings through choose or tap. Both helpers go through the
 * preference's own click path and end with idleFor(0), so posted main-looper work has run before
 * the asserts read the result. The class-level server rule answers and records HTTP requests for
 * every test here. The After hook destroys WorkingDayService because its running flag belongs to
 * the process, which the next test shares.
 */
package pelvivik.monitorbms.jobs.misc

import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import com.google.android.gms.location.LocationRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.activities.PreferencesActivity
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.services.WorkingDayService
import pelvivik.monitorbms.util.imagepicker.GetImageHelper
import pelvivik.monitorbms.util.locale.LocaleHelper
import pelvivik.monitorbms.util.settings
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    @After
    fun endTheWorkingDay() = endWorkingDayService()

    /**
     * Looks the setting up by key in the fragment the activity added under that tag; the cast
     * throws if no fragment carries the tag.
     */
    private fun PreferencesActivity.setting(key: String): Preference =
            (fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT") as PreferenceFragment).findPreference(key)

    /** The user taps a list setting and picks the entry with [value] (the pick closes the list). */
    private fun choose(preference: ListPreference, value: String) {
        // Preference.onClick is protected, so it is invoked by reflection; for a ListPreference it
        // shows the choice dialog that the next line fetches.
        ReflectionHelpers.callInstanceMethod<Any>(preference, "onClick")
        val list = ShadowAlertDialog.getLatestAlertDialog()
        // Clicks the row whose index matches value; findIndexOfValue gives -1 when the value is
        // not among the entries, so a wrong value here points at a missing row.
        shadowOf(list).clickOnItem(preference.findIndexOfValue(value))
        // The list is dismissed by hand and the looper drained, so the change listeners have run
        // before the caller asserts.
        list.dismiss()
        idleFor(0)
    }

    /** The user taps a plain setting. */
    private fun tap(preference: Preference) {
        // Calls the listener the screen set, as a tap would; this throws if the preference has no
        // click listener.
        preference.onPreferenceClickListener.onPreferenceClick(preference)
        idleFor(0)
    }

    @Test
    fun eachSettingChangesWhatItsReaderUses() {
        val screen = openSection<PreferencesActivity>("vera", R.id.nav_preferences)
        shadowOf(app).clearStartedServices()
        WorkingDayService.startService(app)
        // Builds the service from the intent startService recorded, because Robolectric records
        // started services without running them; startCommand's startId is 1.
        val service = Robolectric.buildService(WorkingDayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        // The lambda reads the interval through reflection on each call, so it sees the
        // LocationRequest the service holds after every settings change.
        val interval = { ((service.field("locationGetter")!!.field("locationRequest")) as LocationRequest).interval }
        assertEquals(60_000L, interval())

        choose(screen.setting("timeWork") as ListPreference, "300")
        // The list value is in seconds and the request in milliseconds: "300" becomes 300 × 1000 =
        // 300_000.
        assertEquals(300_000L, interval())

        choose(screen.setting("photo_storage_location") as ListPreference, "2")
        // The storage option "2" sends new photos to a Monitor folder under the app's external
        // Pictures directory.
        assertEquals(app.getExternalFilesDir("Pictures")!!.resolve("Monitor"), GetImageHelper(app).createImageFile(GetImageHelper.Kind.PHOTO).parentFile)

        choose(screen.setting("photoreports_pruning_interval") as ListPreference, "30")
        // The pruning value reaches the preferences stream as the number of days, 30.
        assertEquals(30, app.preferences.removeReportsOlderThanDays.blockingFirst())

        // worksVersion is set first so that the language change can be seen clearing it to an
        // empty string.
        app.settings.worksVersion = "7"
        choose(screen.setting("language") as ListPreference, "de")
        assertEquals("de", LocaleHelper.getLanguage(app))
        assertEquals("", app.settings.worksVersion)
        // A language change finishes the screen and starts PreferencesActivity again, which is
        // recorded as the next started activity.
        assertTrue(screen.isFinishing)
        val again = shadowOf(app).nextStartedActivity
        assertEquals(PreferencesActivity::class.java.name, again.component!!.className)
        val restarted = Robolectric.buildActivity(PreferencesActivity::class.java, again).setup().get()
        // Back from the restarted settings screen leads to StartActivity.
        restarted.onBackPressed()
        assertEquals(StartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun resetPasswordReachesTheServerAndSendsTheUserToLogin() {
        val screen = openSection<PreferencesActivity>("vera", R.id.nav_preferences)
        tap(screen.setting("reset_password"))
        // Confirms the reset question; the server's reply then shows a second dialog, which
        // waitUntil polls for.
        tapPositive()
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.startsWith("A new password has been sent") == true }
        // The reset request must carry the action name and the login as param.
        assertTrue(server.requests("/api_http_new.php").any { it.contains("resetpassword") && it.contains("param=vera") })
        // Dismissing the result dialog logs the user out and opens LoginActivity.
        tapPositive()
        assertFalse(app.authentication.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
