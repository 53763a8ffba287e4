/*
 * Reports the device's coordinates for a point code to the server. The constructor connects a
 * LocationProvider with this object as its callback. A location delivered to handleNewLocation is
 * stored, sent by an asynchronous GET request, and then the provider is disconnected. The server's
 * reply is shown to the user as a Toast.
 */
package pelvivik.monitorbms.activities.point;

import android.location.Location;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.R;
import pelvivik.monitorbms.location.LocationProvider;

public class SendPointLocation implements LocationProvider.LocationCallback {
    private AppCompatActivity activity;
    private LocationProvider locationProvider;

    private String code;
    private String sessionID;
    private double currentLatitude;
    private double currentLongitude;

    public SendPointLocation(AppCompatActivity activity, String code, String sessionID)
    {
        this.activity = activity;

        this.code = code;
        this.sessionID = sessionID;

        locationProvider = new LocationProvider(activity, this);
        // Connecting in the constructor starts the location lookup as soon as the object exists,
        // so no further call is needed.
        locationProvider.connect();
    }

    @Override
    public void handleNewLocation(Location location) {

        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

        sendPointLoc();
        // Disconnecting right after sendPointLoc returns is fine because the HTTP response is
        // handled later by the callback, not here.
        locationProvider.disconnect();
    }

    /**
     * Method to send geo-location to server
     * */
    private void sendPointLoc() {
        // The values are joined as they are; for example, lat 59.9, lon 10.7 and code A1 give
        // mc/Main/SetCoordsTP.php?lat=59.9&lon=10.7&code=A1&sid= followed by the session id.
        String request = "mc/Main/SetCoordsTP.php?lat=" + currentLatitude + "&lon=" + currentLongitude+"&code="+code+"&sid="+sessionID;

        App.getInstance(activity).getApi().get(activity.getLifecycle(), request, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any failure, whatever its status code, shows the same no-connection message.
                Toast.makeText(activity, R.string.send_coordinates_error_no_internet_connection_text, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only the exact body OK counts as success; any other body, such as an error text
                // from the server, is shown verbatim.
                if("OK".equals(responseString))
                    Toast.makeText(activity,R.string.coordinates_sended_text,Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity,responseString, Toast.LENGTH_LONG).show();
            }
        });
    }
}
