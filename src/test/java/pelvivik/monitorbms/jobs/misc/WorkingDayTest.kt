/*
 * Exercises the working day from end to end. It starts the day from its screen, feeds location
 * fixes straight into the LocationCallback that WorkingDayService registered, and watches them
 * being stored through LocationDBService and uploaded. It then ends the day with the fuel report,
 * and restarts a day that was left running. startDay grants fine location, opens the section from
 * the drawer, presses the start button and builds the service from the intent that press recorded.
 * The fixes database and the service's running preference outlive a single test, so Before empties
 * the fixes and After destroys the service.
 */
package pelvivik.monitorbms.jobs.misc

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.activities.workingday.WorkingDayActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocationDBService
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.services.WorkingDayService
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class WorkingDayTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    @After
    fun endTheWorkingDay() = endWorkingDayService()

    /** The fixes database outlives a test, as the process does. */
    @Before
    fun noFixesYet() = locations.deleteAll()

    private val locations get() = DaoServiceFactory.getInstance().getService(LocationDBService::class.java)
    /**
     * Reads the flag the service keeps in the default preferences; it is false when the key is
     * absent.
     */
    private val isRunningPref get() = PreferenceManager.getDefaultSharedPreferences(app).getBoolean("working_day_service.is_running", false)
    /**
     * A getter: each read returns the coordinate uploads recorded so far.
     */
    private val uploads get() = server.requests("/mc/Main/setUsersCoordinatesEx.php")

    /** The user opens the working day and starts it; the system then runs the service the screen asked for. */
    private fun startDay(): Pair<WorkingDayActivity, ServiceController<WorkingDayService>> {
        // Permission is granted before the button press, because starting the day depends on fine
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val day = openSection<WorkingDayActivity>("vera", R.id.nav_working_day)
        shadowOf(app).clearStartedServices()
        day.findViewById<Button>(R.id.working_day_button).performClick()
        // Returns the screen with a controller for the service built from the recorded start
        // intent; startCommand's startId is 1.
        return day to Robolectric.buildService(WorkingDayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /** A fix as the fused location provider delivers it, to the callback the service registered. */
    private fun ServiceController<WorkingDayService>.deliver(lat: Double, lon: Double) {
        // Reaches the service's location provider object and then, in the next line, the callback
        // it handed to the fused provider, both by reflection.
        val provider = get().field("locationGetter")!!
        (provider.field("locationCallback") as LocationCallback).onLocationResult(LocationResult.create(listOf(fix(lat, lon))))
    }

    @Test
    fun workingDaySendsItsFixesAndEndsWithTheFuelReport() {
        val (day, service) = startDay()
        val button = day.findViewById<Button>(R.id.working_day_button)
        // One second on the looper clock runs the delayed posts that switch the button label.
        idleFor(1)
        assertEquals(day.getString(R.string.end_working_day), button.text)
        assertTrue(isRunningPref)

        service.deliver(55.1, 37.2)
        // single() also checks that the fix was stored exactly once; the wait ends when its issend
        // flag is set.
        waitUntil { locations.readAll().single().issend }
        // Each fix goes up as lat|lon|false|time| with the stored time.
        assertTrue(uploads.last().contains("&data=55.1|37.2|false|" + locations.readAll().single().time + "|"))

        shadowOf(app).clearStartedServices()
        button.performClick()
        // The second press starts the service again with startId 2; destroying it must clear the
        // running preference.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2).destroy()
        assertFalse(isRunningPref)
        // The last dialog shown is the question about closing the fuel report.
        tapPositive() // "Close the fuel report?"
        val report = ShadowDialog.getLatestDialog()
        report.findViewById<TextView>(R.id.sendTextView).performClick()
        // Sending with empty fields shows a toast and sends nothing.
        assertEquals(day.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.odometer).setText("1200")
        report.findViewById<EditText>(R.id.townKm).setText("30")
        report.findViewById<EditText>(R.id.regionKm).setText("12")
        // The spaces around the fuel value are dropped: " 9 " is sent as fuel=9.
        report.findViewById<EditText>(R.id.fuel).setText(" 9 ")
        report.findViewById<TextView>(R.id.sendTextView).performClick()
        // The report path ends with a slash, and the query follows it.
        waitUntil { server.requests("/us/Main/closeFuelReport.php/").size == 1 }
        assertTrue(server.requests("/us/Main/closeFuelReport.php/").single().contains("?odometer=1200&town=30&region=12&fuel=9&"))
        idleFor(1)
        // After the send the report dialog closes and the button offers a new start.
        assertFalse(report.isShowing)
        assertEquals(day.getString(R.string.start_working_day), button.text)
    }

    @Test
    fun fixesThatCouldNotBeSentGoWithTheNextOne() {
        val (day, service) = startDay()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // With no active network the fix is stored but not sent.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        service.deliver(55.1, 37.1)
        Thread.sleep(1100) // fixes are kept per second
        shadowOf(connectivity).setActiveNetworkInfo(online)

        app.authentication.clearSession() // the server now refuses the upload
        service.deliver(55.2, 37.2)
        // The refused upload shows the server's "not identified" as a toast and leaves both fixes
        // unsent.
        waitUntil { ShadowToast.getTextOfLatestToast() == "not identified" }
        assertEquals(2, locations.getUnsentLocations().size)
        Thread.sleep(1100)

        // After logging in again, the next fix takes both earlier unsent fixes with it in a single
        // upload.
        logIn("vera", "vera1")
        service.deliver(55.3, 37.3)
        waitUntil { locations.getUnsentLocations().isEmpty() }
        // The upload lists fixes separated by commas, each starting with its latitude; they are
        // sorted because their order is not checked.
        assertEquals(listOf("55.1", "55.2", "55.3"), uploads.last().substringAfter("&data=").split(",").map { it.substringBefore("|") }.sorted())

        // A device turns off the behaviour changes of SDKs above the app's target, which Robolectric
        // leaves on: among them a clear's null key to preference listeners (SharedPreferencesImpl, R).
        if (app.applicationInfo.targetSdkVersion < Build.VERSION_CODES.R) {
            Class.forName("android.app.AppCompatCallbacks").getMethod("install", LongArray::class.java, LongArray::class.java)
                    .invoke(null, longArrayOf(119147584L), longArrayOf())
        }
        // The user logs out from the drawer while the day runs: the login screen opens, and nothing
        // reaches the main thread's uncaught exception handler, which on a device ends the app.
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Collects whatever reaches the main thread's handler, in place of the default handler
        // that would end the process.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        // Cleared so that the next started activity is the one the logout opens.
        shadowOf(app).clearNextStartedActivities()
        try {
            day.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)
            idleFor(0)
        } finally {
            // The original handler is restored even if the logout throws, so later tests keep the
            // usual behaviour.
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDayLeftRunningIsResumedWhenTheAppStartsAgain() {
        val (_, service) = startDay()
        // Fix times are in seconds, so three days back is now − 3 × 24 × 3600 = now − 259200.
        val now = System.currentTimeMillis() / 1000
        locations.addLocation(55.0, 37.0, now - 3 * 24 * 3600)
        // Only the first old fix is marked as sent; the second, one second later, stays unsent.
        locations.markLocationsSent(locations.readAll())
        locations.addLocation(55.5, 37.5, now - 3 * 24 * 3600 + 1)
        // The process ends with the day still running; the next start runs App's initialization again.
        service.destroy()
        shadowOf(app).clearStartedServices()
        // Called as the app's initialization calls it; it starts the service again because the
        // running flag is still set.
        WorkingDayService.initialize(app)
        assertEquals(WorkingDayService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(WorkingDayService.isRunning())
        // Old fixes already sent are dropped; unsent ones stay whatever their age.
        assertEquals(listOf(55.5), locations.readAll().map { it.lat })
    }
}
