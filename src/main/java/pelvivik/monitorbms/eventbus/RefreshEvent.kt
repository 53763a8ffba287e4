/*
 * Event that asks for a refresh, optionally carrying the requesting Activity.
 */
package pelvivik.monitorbms.eventbus

import android.app.Activity

class RefreshEvent(val activity: Activity? = null)
