/*
 * Builds the fragment-bound provider behind its interface; by default the permission is treated as
 * not yet requested.
 */
package pelvivik.monitorbms.util.location

import android.location.Location
import androidx.fragment.app.Fragment

fun getLastKnownLocationProvider(fragment: Fragment, permissionHasBeenRequested: Boolean = false, callback: (location: Location?) -> Unit = {}): LastKnownLocationProvider {
    return LastKnownLocationProviderImpl(fragment, permissionHasBeenRequested, callback)
}
