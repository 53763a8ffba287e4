package pelvivik.monitorbms.jobs.equipment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import org.joda.time.LocalDate
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.pointobject.PointObjectActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.waitUntil
import ru.pelvivik.android.components.daterange.DateRangeView

/**
 * Logs in and lands on the list of points, which caches the equipment types, then opens the
 * equipment card (or lottery card) the equipment tab opens with [cardIntent]; returns it once
 * its list of screens is shown.
 */
fun openCard(login: String, cardIntent: (Context) -> Intent): PointObjectActivity {
    logIn(login, login + "1")
    val app = RuntimeEnvironment.getApplication()
    launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    val types = app.getSharedPreferences("equipment_types", Context.MODE_PRIVATE)
    waitUntil { types.contains("equipment_types") }
    val card = launch<PointObjectActivity>(cardIntent(app)).get()
    waitUntil { card.findViewById<ListView>(R.id.list).adapter != null }
    return card
}

/** The screens the card lists, by their titles. */
fun screens(card: Activity): List<String> = rows(card.findViewById(R.id.list)).map { texts(it).single() }

/** Taps the card's screen with [title] and returns the activity it opens. */
fun <T : Activity> openScreen(card: Activity, title: String): T {
    val list = card.findViewById<ListView>(R.id.list)
    val position = screens(card).indexOf(title)
    list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    return launchNext<T>()!!.get()
}

/**
 * Picks the range through the view's two date dialogs, as the user does. Each pick asks the server
 * again, so the answers under way are awaited before and after each: the last one shown is the
 * range's.
 */
fun pickRange(range: DateRangeView, from: LocalDate, to: LocalDate) {
    waitForAnswers()
    range.findViewById<Button>(ru.pelvivik.android.R.id.btn_date_start).performClick()
    pickDate(from)
    waitForAnswers()
    range.findViewById<Button>(ru.pelvivik.android.R.id.btn_date_end).performClick()
    pickDate(to)
    waitForAnswers()
}

/** Waits until no OkHttp call (its thread is named after its URL while it runs) is under way. */
fun waitForAnswers() {
    var quiet = 0
    waitUntil { if (Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }) quiet = 0 else quiet++; quiet > 5 }
}

private fun pickDate(date: LocalDate) {
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    dialog.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** The row views a list shows, laid out. */
fun rows(list: ViewGroup): List<View> {
    list.measure(0, 0)
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Every text a view shows, its children's included, joined by " | ". */
fun line(view: View): String = texts(view).joinToString(" | ")

fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The session id the app keeps. */
fun sid() = RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("sessionid", "")!!
