/*
 * Reapplies the persisted locale to the application whenever the system configuration changes, by
 * delegating to LocaleHelper; low-memory notifications are ignored.
 */
package pelvivik.monitorbms.util.locale

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

@Suppress("EmptyFunctionBlock")
class LocaleApplicationCallbacks(private val application: Application) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        LocaleHelper.updateLocalizedContext(application)
    }

    override fun onLowMemory() {}
}
