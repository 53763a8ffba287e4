package pelvivik.monitorbms.jobs.issues

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.joda.time.LocalDate
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.PointActivity
import pelvivik.monitorbms.activities.point.tabs.issues.IssueListFragment
import pelvivik.monitorbms.app
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.waitUntil

/** Logs in and opens the list of points from the launcher, as the user does. */
fun openPoints(login: String): StartActivity {
    logIn(login, login + "123")
    return launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
}

/**
 * From the list of points: taps the point, its Issues tab and picks the range from [from] to the end
 * of 2026; returns the tab once the server's answer for that range is shown.
 */
fun openIssuesTab(start: StartActivity, pointName: String, from: LocalDate): IssueListFragment {
    val points = start.findViewById<RecyclerView>(R.id.recyclerView)
    waitUntil { rows(points).any { pointName in texts(it) } }
    rows(points).first { pointName in texts(it) }.performClick()
    val point = next<PointActivity>().get()
    val tabs = point.findViewById<TabLayout>(R.id.tabLayout)
    waitUntil { tabs.tabCount > 0 }
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == point.getString(R.string.issues) }.select()
    val tab = point.supportFragmentManager.fragments.filterIsInstance<IssueListFragment>().single()
    waitUntil { tab.view != null && !loading(tab) }
    pickRange(tab.requireView(), from, LocalDate(2026, 12, 31))
    return tab
}

/**
 * Logs in, opens the point's Issues tab (range from 1 Dec 2026) and taps the issue [number]; returns
 * the screen of [T] that the app opens for it.
 */
inline fun <reified T : Activity> openIssue(login: String, pointName: String, number: String): ActivityController<T> =
        tap(openIssuesTab(openPoints(login), pointName, LocalDate(2026, 12, 1)), number)

/** Taps the issue [number] in the tab; returns the screen of [T] that the app opens for it. */
inline fun <reified T : Activity> tap(tab: IssueListFragment, number: String): ActivityController<T> {
    val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    waitUntil { number in numbers(list) }
    rows(list)[numbers(list).indexOf(number)].performClick()
    return next()
}

/** The next screen that the app started, launched; it must be one of [T]. */
inline fun <reified T : Activity> next(): ActivityController<T> = launch(nextStarted(T::class.java.name))

/** The next screen that the app started, which must be [className]'s. */
fun nextStarted(className: String): Intent = shadowOf(app).nextStartedActivity!!.also {
    check(it.component?.className == className) { "${it.component?.className} started instead of $className" }
}

/** Picks a day and then a time in the pickers that [button] opens. */
fun pickDateTime(button: View, day: LocalDate, hour: Int, minute: Int) {
    button.performClick()
    (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
        updateDate(day.year, day.monthOfYear - 1, day.dayOfMonth)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    idle()
    pickTime(hour, minute)
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Sets the time picker on screen and confirms it. */
fun pickTime(hour: Int, minute: Int) {
    (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
        updateTime(hour, minute)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    idle()
}

/** Whether the tab shows that it loads. */
fun loading(tab: IssueListFragment) = tab.requireView().findViewById<View>(R.id.loading_view).visibility == View.VISIBLE

/** The issue numbers a list shows, in its order. */
fun numbers(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.orderNumber).text.toString() }

/** The first view of type [T] under [view] (depth first). */
inline fun <reified T : View> find(view: View): T = views(view).filterIsInstance<T>().first()

fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
