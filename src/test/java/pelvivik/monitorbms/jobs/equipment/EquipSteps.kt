package pelvivik.monitorbms.jobs.equipment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.pointobject.PointObjectActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.waitUntil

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

/** Every text a view shows, its children's included, joined by " | ". */
fun line(view: View): String = texts(view).joinToString(" | ")

/** The session id the app keeps. */
fun sid() = RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("sessionid", "")!!
