/*
 * Supplies the device location to a fragment through a callback and handles the runtime permission
 * flow. start() sends at once when permission is held, asks for ACCESS_FINE_LOCATION if it has not
 * been requested, or otherwise polls for it. The host must forward permission results to
 * onRequestPermissionsResult and lifecycle events to onPause and onResume. Sending means emitting
 * the cached last known location, then registering for updates on the main looper with the shared
 * request. Both paths store the value in lastLocation before calling back, and a refusal shows a
 * dialog that opens app settings or reports null.
 */
package pelvivik.monitorbms.util.location

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import pelvivik.monitorbms.R

internal class LastKnownLocationProviderImpl(private val fragment: Fragment, private val permissionHasBeenRequested: Boolean, val callback: (location: Location?) -> Unit = {}) : LastKnownLocationProvider {
    private val fusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(fragment.requireActivity())
    private var locationRequestTask: Task<Void>? = null
    override var lastLocation: Location? = null
        private set
    // Matched in onRequestPermissionsResult to tell this provider's request from others the
    // fragment makes.
    private val permissionRequestCode = 10001
    // Set when the settings screen is opened from the dialog and cleared in onResume once
    // permission is held.
    var awaitingReturnFromAnotherActivity = false

    private val havePermission: Boolean
        get() = ContextCompat.checkSelfPermission(
                fragment.context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    override fun start() {
        if (havePermission) {
            startSendingLocations()
        } else if (!permissionHasBeenRequested) {
            fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionRequestCode)
        } else {
            // Re-checks the permission once a second for a limited number of attempts
            var attempts = 10

            fun attempt(){
                // The no-argument Handler binds to the calling thread's looper, so start must run
                // on a thread that has one, such as the main thread.
                Handler().postDelayed({
                    if (havePermission) {
                        startSendingLocations()
                    } else if (--attempts > 0) {
                        attempt()
                    }
                }, 1000)
            }

            attempt()
        }
    }

    fun startSendingLocations() {
        sendLastKnownLocation()
        // Updates are delivered on the main looper, so the callback runs on the UI thread.
        locationRequestTask = fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        return if (requestCode == permissionRequestCode) {
            // An empty result array, given when the request is interrupted, counts as a refusal.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                startSendingLocations()
            else
                permissionNotGranted()
            // True for this provider's code whatever the outcome, telling the caller the result
            // was consumed.
            true
        } else
            false
    }

    private fun permissionNotGranted() {
        val builder = AlertDialog.Builder(fragment.context!!)
        // Targets this app's details page in system settings, opened as a new task kept out of
        // history and recents.
        val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + fragment.context!!.packageName)
        ).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        builder.setMessage(R.string.turn_on_location_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.preferences) { _: DialogInterface, _: Int ->
                    awaitingReturnFromAnotherActivity = true
                    fragment.startActivity(intent)
                }
                .setNegativeButton(R.string.close) { di: DialogInterface, _: Int ->
                    di.dismiss()
                    // Reports null so the caller learns no location will follow.
                    callback(null)
                }
        builder.create().show()
    }

    override fun onPause() {
        // Updates stop while paused; onResume requests them again if permission is held.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    override fun onResume() {
        // Updates removed in onPause, or awaited from another activity, are requested again
        // whenever the permission is held.
        if (havePermission) {
            awaitingReturnFromAnotherActivity = false
            startSendingLocations()
        }
    }

    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {}
        override fun onLocationResult(locationResult: LocationResult) {
            // The result's lastLocation is the newest fix in the batch.
            lastLocation = locationResult.lastLocation
            callback(locationResult.lastLocation)
        }
    }

    private fun sendLastKnownLocation() {
        fusedLocationProviderClient.lastLocation
                .addOnSuccessListener(object : OnSuccessListener<Location?> {
                    override fun onSuccess(location: Location?) {
                        // A null here means no cached fix and is passed on as null.
                        lastLocation = location
                        callback(location)
                    }
                })
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        callback(null)
                    }
                })
    }

    companion object {
        /**
         * Updates are asked for about every 60000 ms, accepted as often as every 5000 ms, at
         * balanced power accuracy.
         */
        private val locationRequest: LocationRequest = LocationRequest().apply {
            interval = 60000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
    }
}
