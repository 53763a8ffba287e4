/*
 * Holds the request code that UpdateCheckListener passes when it starts an immediate in-app update
 * flow.
 */
package pelvivik.monitorbms.updates

import androidx.appcompat.app.AppCompatActivity

class UpdateManager {

    private var lastCheckedTimestamp: Long = 0

    fun checkForUpdates(
        activity: AppCompatActivity,
        requestIntervalSec: Int = 60 * 60 * 4 // 4 hours
    ) {
    }

    companion object {
        internal var REQUEST_CODE = 5_000
    }

}
