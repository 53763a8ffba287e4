package pelvivik.monitorbms.jobs.start

import android.content.Context
import android.content.Intent
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.app

val userDetails get() = app.getSharedPreferences("userdetails", Context.MODE_PRIVATE)

/** The points screen as the launcher opens it for a user who is logged in. */
fun pointsScreen() = Intent(app, StartActivity::class.java)

/** The classes of the screens the app has started since the last call, oldest first. */
fun startedScreens(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
