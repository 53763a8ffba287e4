package pelvivik.monitorbms.jobs.point

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.PointActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.rowWithText
import pelvivik.monitorbms.waitUntil

private lateinit var start: StartActivity

/**
 * Logs in, opens the list of points and taps the point's row, as the user does; returns the
 * point card once the point has loaded.
 */
fun openPoint(login: String, pointName: String): PointActivity {
    logIn(login, login + "1")
    val app = RuntimeEnvironment.getApplication()
    start = launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
    // The equipment types the start fetched are cached before any point is opened.
    val types = app.getSharedPreferences("equipment_types", Context.MODE_PRIVATE)
    waitUntil { types.contains("equipment_types") }
    return tapPoint(pointName)
}

/** Taps the point's row in the list of points that [openPoint] opened. */
fun tapPoint(pointName: String): PointActivity {
    val list = start.findViewById<RecyclerView>(R.id.recyclerView)
    waitUntil { rowWithText(list, pointName) != null }
    rowWithText(list, pointName)!!.performClick()
    val point = launchNext<PointActivity>()!!.get()
    waitUntil { point.findViewById<TextView>(R.id.title).text == pointName }
    return point
}

/** The first object of [type] that [root] reaches through its fields, or null. */
fun <T> reachable(root: Any, type: Class<T>): T? {
    val seen = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())
    var level = listOf(root)
    repeat(6) {
        val next = mutableListOf<Any>()
        for (o in level) {
            if (type.isInstance(o)) return type.cast(o)
            if (!seen.add(o) || o is String || o is Number || o.javaClass.name.startsWith("android.")) continue
            when (o) {
                is Array<*> -> next.addAll(o.filterNotNull())
                is Iterable<*> -> next.addAll(o.filterNotNull())
                is Map<*, *> -> next.addAll(o.values.filterNotNull())
                else -> generateSequence<Class<*>>(o.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                        .filter { !it.type.isPrimitive && !java.lang.reflect.Modifier.isStatic(it.modifiers) }
                        .forEach { f -> runCatching { f.isAccessible = true; f.get(o) }.getOrNull()?.let { next += it } }
            }
        }
        level = next
    }
    return null
}
