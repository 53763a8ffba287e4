/*
 * Passes device locations from the fused location provider to a callback: first the cached last
 * known fix, then updates made per the given LocationRequest. Construction starts both only when
 * fine location permission is already granted; otherwise sendLocations must be called later. A
 * shared activeLocationSource field decides which stream is accepted, and the first update result
 * switches it, so a last-known fix arriving after that is dropped. Accepted locations are stored
 * in lastLocation before the callback runs, and close removes the update callback.
 */
package pelvivik.monitorbms.util.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import ru.pelvivik.android.util.log_tag
import timber.log.Timber

class BackgroundLocationHistoryProvider(
        private val context: Context,
        private val locationRequest: LocationRequest,
        private val callback: (location: Location) -> Unit = {}
) : AutoCloseable {
    private val fusedLocationProviderClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)
    // Set when updates are requested; closing it removes the callback and nulls itself, so a
    // second close() does nothing.
    private var requestLocationUpdatesAutoCloseable: AutoCloseable? = null
    private var activeLocationSource: LocationSource? = null
    var lastLocation: Location? = null
        private set

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Switching here makes sendLocation discard a last-known result that is still pending.
            activeLocationSource = LocationSource.LocationRequest
            locationResult.locations.forEach {
                sendLocation(it, LocationSource.LocationRequest)
            }
        }
    }

    private val havePermissions: Boolean
        get() = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    init {
        if (havePermissions)
            sendLocations()
    }

    // The source is set to last known before updates are requested, so the cached fix is accepted
    // until the first update batch arrives.
    fun sendLocations() {
        sendLastKnownLocation()
        requestLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        // Each call replaces the previous closeable with one that removes the same callback.
        requestLocationUpdatesAutoCloseable = object : AutoCloseable {
            override fun close() {
                fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                requestLocationUpdatesAutoCloseable = null
            }
        }
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    @SuppressLint("MissingPermission")
    private fun sendLastKnownLocation() {
        activeLocationSource = LocationSource.LastKnownLocation
        fusedLocationProviderClient.lastLocation
                .addOnSuccessListener(object : OnSuccessListener<Location> {
                    override fun onSuccess(location: Location?) {
                        // A null success means there is no cached fix, so nothing is sent.
                        if (location != null)
                            sendLocation(location, LocationSource.LastKnownLocation)
                    }
                })
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        Timber.tag(this@BackgroundLocationHistoryProvider.log_tag).e(e, "Error getting last known location")
                    }
                })
    }

    // Shares the instance lock with sendLocation, so removal never interleaves with a delivery.
    @Synchronized
    override fun close() {
        requestLocationUpdatesAutoCloseable?.close()
    }

    // Only locations from the currently active source are passed on
    @Synchronized
    private fun sendLocation(location: Location, source: LocationSource) {
        if (activeLocationSource == source) {
            lastLocation = location
            callback(location)
        }
    }

    private enum class LocationSource {
        LastKnownLocation,
        LocationRequest
    }
}
