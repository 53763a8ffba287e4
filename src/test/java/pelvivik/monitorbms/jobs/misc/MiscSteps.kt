package pelvivik.monitorbms.jobs.misc

import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.os.Looper
import com.google.android.material.navigation.NavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.services.WorkingDayService
import java.time.Duration

/** The points list as the launcher opens it (the user logged in before). */
fun startScreen(): StartActivity =
        launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()

/** Logs in, then taps the drawer item [itemId] of the points list; returns the section it opens. */
fun <T : Activity> openSection(login: String, itemId: Int): T {
    logIn(login, login + "1")
    val start = startScreen()
    shadowOf(app).clearNextStartedActivities()
    start.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    return launchNext<T>()!!.get()
}

/** A field the app's code keeps (how the tests reach a callback the code registered with a host that isn't here). */
fun Any.field(name: String): Any? =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

/** A location fix as the fused provider reports it. */
fun fix(lat: Double, lon: Double) = Location("fused").apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }

/** Lets [seconds] pass on the main looper's clock, running what falls due (the code's delayed posts). */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * Ends a working day this test left running: the service's running flag is the process's, and
 * the next test shares the process.
 */
fun endWorkingDayService() {
    Robolectric.buildService(WorkingDayService::class.java).create().destroy()
}

/** The user taps the positive button of the dialog shown last (the platform's or AppCompat's). */
fun tapPositive() {
    when (val dialog = ShadowDialog.getLatestDialog()) {
        is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    idleFor(0)
}
