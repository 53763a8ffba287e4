/*
 * Lifecycle callbacks whose only work is in onActivityCreated. The other six overrides are left
 * empty because the interface requires them.
 */
package pelvivik.monitorbms.util.locale

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Covers those empty bodies.
 */
@Suppress("EmptyFunctionBlock")
class LocaleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Applies the persisted locale to the resources of every activity being created.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Runs before the activity sets its content, so views inflated later use the updated
        // resources.
        LocaleHelper.updateLocalizedContext(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
