package pelvivik.monitorbms.jobs.start

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.App
import pelvivik.monitorbms.activities.StartActivity

val app get() = RuntimeEnvironment.getApplication() as App

val userDetails get() = app.getSharedPreferences("userdetails", Context.MODE_PRIVATE)

/** The points screen as the launcher opens it for a user who is logged in. */
fun pointsScreen() = Intent(app, StartActivity::class.java)

/** Every text shown under [view]. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The rows of [list], each bound by the app's adapter as the list would bind it. */
@Suppress("UNCHECKED_CAST")
fun rows(list: RecyclerView): List<View> {
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map {
        adapter.createViewHolder(list, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView
    }
}

/** The classes of the screens the app has started since the last call, oldest first. */
fun startedScreens(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
