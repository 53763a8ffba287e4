/*
 * Wraps Firebase Analytics and Crashlytics: logEvent packs the string pairs, trimmed, into a
 * Bundle sent under the event id, and logException passes a throwable to Crashlytics.
 */
package pelvivik.monitorbms.analytics

import android.content.Context
import android.os.Bundle

import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics

class Analytics(context: Context) {
    private val fa = FirebaseAnalytics.getInstance(context)

    fun logEvent(id: String, vararg params: Pair<String, String>) {
        val bundle = Bundle()
        for (param in params) {
            // Keys are cut to 40 characters, values to 100
            val key = param.first.substring(0, Math.min(40, param.first.length))
            val value = param.second.substring(0, Math.min(100,param.second.length))
            // Two keys that match after trimming share one entry, and the later value overwrites
            // the earlier one.
            bundle.putString(key, value)
        }
        fa.logEvent(id, bundle)
    }

    fun logException(t: Throwable) {
        Crashlytics.logException(t)
    }
}
