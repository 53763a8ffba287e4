package pelvivik.monitorbms

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import org.greenrobot.eventbus.EventBus
import org.joda.time.LocalDate
import org.junit.rules.ExternalResource
import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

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

val app get() = RuntimeEnvironment.getApplication() as App

/** Every text shown under [view]; hidden views show none. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The rows that [list] (a RecyclerView or a ListView) shows, laid out on a tall screen. */
fun rows(list: ViewGroup): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The row of [list] that shows [text], or null. */
fun rowWithText(list: ViewGroup, text: String): View? = rows(list).firstOrNull { text in texts(it) }

/**
 * Picks the range through the two date dialogs under [root], as the user does. Each pick asks the
 * server again, so the answers under way are awaited before and after each: the last one shown is
 * the range's.
 */
fun pickRange(root: View, from: LocalDate, to: LocalDate) {
    waitForAnswers()
    for ((button, date) in listOf(R.id.btn_date_start to from, R.id.btn_date_end to to)) {
        root.findViewById<View>(button).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForAnswers()
    }
}

/**
 * Waits until no call is under way: no OkHttp call (its thread is named after its URL while it runs)
 * and no AsyncHttpClient request (its pool's thread runs an AsyncHttpRequest).
 */
fun waitForAnswers() {
    var quiet = 0
    waitUntil {
        val busy = Thread.getAllStackTraces().any { (thread, stack) ->
            thread.name.startsWith("OkHttp http") || stack.any { it.className == "com.loopj.android.http.AsyncHttpRequest" }
        }
        if (busy) quiet = 0 else quiet++
        quiet > 5
    }
}

/**
 * Logs in through the app's own Authentication, as LoginActivity does. The login screen that the
 * app's start opened before, as it asked the server with no session, is the one the user logs in
 * on: it is passed over, and any other screen started stays for the test to see.
 */
fun logIn(login: String, password: String) {
    var result: Throwable? = null
    var done = false
    app.authentication.login(login, password)
            .subscribe({ done = true }, { result = it; done = true })
    waitUntil { done }
    result?.let { throw it }
    while (shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name) shadowOf(app).nextStartedActivity
}

/**
 * A device runs each start of the app in a new process, while the tests of one JVM share the static
 * state of the app's classes. Dropped before each test, once Robolectric has created its App: the
 * EventBus, where screens of earlier tests are still subscribed, FileProvider's roots in an earlier
 * test's folders, and the snackbar queue, where an earlier test's snackbar would hold back this
 * test's. The greenDAO store, which App opens, is dropped after each test, so that the next test's
 * App opens its own.
 */
class FreshProcess : ExternalResource() {
    override fun before() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
                .apply { isAccessible = true }.set(null, null)
    }

    override fun after() = DaoServiceFactory.getInstance().destroy()
}
