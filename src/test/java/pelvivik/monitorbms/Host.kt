package pelvivik.monitorbms

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part, as Android does it: an activity that finishes in onCreate is not started.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): ActivityController<T> {
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).create()
    if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
    return controller
}

/** The activity that the app started last, launched; null when none was started. */
fun <T : Activity> launchNext(): ActivityController<T>? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { launch(it) }

/**
 * Runs the main looper until [condition] holds, while the app's network calls run on their own
 * threads; fails after [seconds].
 */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $seconds s" }
        Thread.sleep(20)
    }
}

/** Logs in through the app's own Authentication, as LoginActivity does. */
fun logIn(login: String, password: String) {
    var result: Throwable? = null
    var done = false
    (RuntimeEnvironment.getApplication() as App).authentication.login(login, password)
            .subscribe({ done = true }, { result = it; done = true })
    waitUntil { done }
    result?.let { throw it }
}

/**
 * A device runs each start of the app in a new process, while the tests of one JVM share the static
 * state of the app's classes. Dropped before each test, once Robolectric has created its App: the
 * EventBus, where screens of earlier tests are still subscribed, the greenDAO services built on an
 * earlier test's database, FileProvider's roots in an earlier test's folders, and the snackbar
 * queue, where an earlier test's snackbar would hold back this test's.
 */
class FreshProcess : ExternalResource() {
    override fun before() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        DaoServiceFactory.getInstance().destroy()
        DaoServiceFactory.getInstance().init(RuntimeEnvironment.getApplication())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
                .apply { isAccessible = true }.set(null, null)
    }
}
