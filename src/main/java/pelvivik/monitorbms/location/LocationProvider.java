/*
 * Wraps the Google Play services fused location client and forwards location fixes to a single
 * LocationCallback. The constructor builds the client and a high-accuracy request. connect()
 * starts an asynchronous connection, and updates are requested only once onConnected runs with
 * fine or coarse permission granted. Fixes then pass through onLocationChanged to the callback.
 * disconnect() stops updates and closes the client, while isLocationEnabled is a separate
 * synchronous check of permission and device settings.
 */
package pelvivik.monitorbms.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import timber.log.Timber;

public class LocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = LocationProvider.class.getSimpleName();

    private GoogleApiClient mGoogleApiClient;

    private LocationCallback mLocationCallback;

    private LocationRequest mLocationRequest;

    /**
     * Request code sent with a connection resolution, so the hosting activity can recognise that
     * result when it comes back.
     */
    @SuppressWarnings({"FieldCanBeLocal"})
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    private Context mContext;

    public LocationProvider(Context mContext, LocationCallback callback) {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        this.mLocationCallback = callback;
        // Interval and fastest interval are both 3000 ms, so updates are asked for about every 3
        // seconds and no faster.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(3000)
                .setFastestInterval(3000);
        this.mContext = mContext;
    }

    public void connect() {
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        // Calling disconnect before the connection is up, or a second time, does nothing; updates
        // are removed first, while the client is still connected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi
                    .removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
            Timber.tag(TAG).i("Location services disconnected.");
        }
    }

    /**
     * Проверка включена ли геолокация
     * @return true = да
     */
    public boolean isLocationEnabled() {
        //TODO предлагать включить геолокационные услуги
        if (ContextCompat.checkSelfPermission(mContext, Manifest
                .permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine permission the device settings are never consulted; coarse permission
            // alone gives false here, although onConnected accepts it.
            return false;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // LocationManager.isLocationEnabled exists only from API 28, so older devices rely on the
        // two provider checks alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!lm.isLocationEnabled()) {
                return false;
            }
        }
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
            return false;
        }
        // Both providers must be on: GPS enabled with network location off still returns false.
        if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return false;
        }
        return true;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Timber.tag(TAG).i("Location services connected.");
        // Either permission is enough to start updates; with neither, the client stays connected
        // but no fixes are delivered.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolution can be launched only from an Activity context; otherwise, or when none is
        // offered, the failure is just logged with its error code.
        if (connectionResult.hasResolution() && mContext instanceof Activity) {
            try {
                connectionResult.startResolutionForResult(
                        (Activity) mContext,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Timber.tag(TAG).i("Location services connection failed with code %d", connectionResult
                    .getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix whose latitude is exactly 0 is dropped and never reaches the callback.
        if (location.getLatitude() != 0) {
            mLocationCallback.handleNewLocation(location);
        }
    }

    public interface LocationCallback {
        void handleNewLocation(Location location);
    }
}
