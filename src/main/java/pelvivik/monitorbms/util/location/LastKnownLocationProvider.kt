/*
 * Lifecycle and permission hooks a host fragment calls to receive the device location.
 */
package pelvivik.monitorbms.util.location

import android.location.Location

interface LastKnownLocationProvider {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
    fun start()
    fun onPause()
    fun onResume()
    val lastLocation: Location?
}
