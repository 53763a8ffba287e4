/*
 * Streams fused location results from Google Play services to subscribers while the host activity
 * is resumed, asking for fine location permission on each resume when it is not held. The
 * constructor seeds a BehaviorProcessor with an empty result and hooks into the activity's
 * permission results through its ListenableActivity listener. It also hooks into the activity's
 * lifecycle through an observer, then sets up the request and callback. onResume either starts
 * updates, pushing the last known location first, or requests permission; onPause removes the
 * callback. A refusal shows a dialog that cannot be cancelled and that either recreates the
 * activity or completes the stream.
 */
package pelvivik.monitorbms.util.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import javax.inject.Inject
import ru.pelvivik.android.activities.ActivityListener
import ru.pelvivik.android.activities.ListenableActivity
import ru.pelvivik.android.lifecycle.SimpleLifecycleObserver
import pelvivik.monitorbms.R

/**
 * Provides location updates while the host activity is resumed.
 * The host activity must implement ListenableActivity.
 */
class ActivityLocationProvider @Inject constructor(
        private val activity: AppCompatActivity,
) {
    /**
     * BehaviorProcessor replays its latest item to each new subscriber. Because it is seeded with
     * an empty result, subscribers get an item at once, even before any fix.
     */
    private val locationProcessor: BehaviorProcessor<LocationResult>

    /**
     * Emits **all** locations during the activity lifecycle
     */
    val location: Flowable<LocationResult>

    private val fusedLocationProviderClient: FusedLocationProviderClient

    private val locationRequest: LocationRequest

    private val locationCallback: LocationCallback

    /**
     * Matches the permission result delivered to the listener with the request made in onResume.
     */
    private val permissionRequestCode = 10001

    init {
        locationProcessor = BehaviorProcessor.create()
        locationProcessor.offer(
            LocationResult.create(emptyList())
        )
        location = locationProcessor

        activity.let {
            // Construction fails with IllegalArgumentException for any host that cannot deliver
            // permission results through ActivityListener.
            if (it !is ListenableActivity) {
                throw IllegalArgumentException(
                    "The host activity for ${this::class.simpleName} must implement" +
                            " ListenableActivity interface"
                )
            } else {
                it.addActivityListener(object : ActivityListener {
                    @SuppressLint("MissingPermission")
                    override fun onRequestPermissionsResult(
                        requestCode: Int,
                        permissions: Array<out String>,
                        grantResults: IntArray,
                    ): Boolean {
                        // Returns true only for this provider's request code and false for others.
                        return if (requestCode == permissionRequestCode) {
                            // The result arrays are empty when the permission request is
                            // cancelled, as when another request is under way: no refusal, and
                            // onResume asks again once that request's dialog has closed.
                            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                                startSendingLocations()
                            } else if (grantResults.isNotEmpty()) {
                                // Reached when the arrays are non-empty and at least one entry is
                                // a denial.
                                permissionNotGranted()
                            }
                            true
                        } else false
                    }
                })
            }
        }

        activity.lifecycle.addObserver(object : SimpleLifecycleObserver {
            override fun onResume() {
                this@ActivityLocationProvider.onResume()
            }

            override fun onPause() {
                this@ActivityLocationProvider.onPause()
            }
        })

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
        locationRequest = LocationRequest().apply {
            // Asks for updates about once a minute, accepts them as often as every five seconds,
            // and uses balanced power accuracy.
            interval = 60_000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Each delivered batch is forwarded unchanged to subscribers.
                locationProcessor.onNext(locationResult)
            }
        }
    }

    private fun onResume() {
        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // This runs again on every resume, because onPause removes the callback.
            startSendingLocations()
        } else {
            //request location permission
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                permissionRequestCode
            )
        }
    }

    private fun onPause() {
        // Stops updates without completing the stream, so subscribers stay attached across pause
        // and resume.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    @SuppressLint("MissingPermission")
    private fun startSendingLocations() {
        sendLastKnownLocation()
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    @SuppressLint("MissingPermission")
    private fun sendLastKnownLocation() {
        // Emits the last known location as a one-element result before the periodic updates begin.
        fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
            locationProcessor.onNext(
                LocationResult.create(listOf(location))
            )
        }
    }

    private fun permissionNotGranted() {
        val builder = AlertDialog.Builder(activity)
        // The dialog cannot be dismissed by back or outside touch, so the user must choose between
        // recreating the activity and closing.
        builder.setMessage(R.string.turn_on_location_permission)
            .setCancelable(false)
            .setPositiveButton(R.string.preferences) { _, _ -> activity.recreate() }
            .setNegativeButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
                // Completes the stream. BehaviorProcessor ignores any later onNext, so updates
                // delivered after this reach no subscriber.
                locationProcessor.onComplete()
            }
        val alertDialog = builder.create()
        alertDialog.show()
    }
}
