/*
 * Shows on a map the coordinates recorded for a chosen date range. When the map is ready, and
 * whenever the range changes, getData builds a remote call from the stored session id and a Unix
 * time window, then sends it through the app's api client. It parses the reply into coordinates,
 * and updateMap draws them as a polyline with a timestamped marker for each point. The date range
 * and camera position survive recreation through the InstanceState parcel. A restored camera waits
 * in cameraPositionToSet until the next draw, and load errors show a snackbar whose retry calls
 * getData again.
 */
package pelvivik.monitorbms.activities.workingday

import activitystarter.MakeActivityStarter
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header
import kotterknife.bindView
import org.joda.time.Days
import org.joda.time.LocalDate
import ru.pelvivik.android.components.daterange.DateRangeView
import ru.pelvivik.android.datetime.unixtime
import ru.pelvivik.monitorbms.client.GetCoordinatesResponse
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.util.connectionErrorSnackbar
import pelvivik.monitorbms.util.locale.LocaleHelper
import timber.log.Timber
import java.net.URLEncoder
import java.text.SimpleDateFormat

@MakeActivityStarter
class LocationHistoryActivity : BaseActivity() {
    /**
     * Stays null until getMapAsync delivers the map, and updateMap does nothing while it is null.
     */
    private var map: GoogleMap? = null
    private val POLY_COLOR = Color.parseColor("#99cc33")

    private val loadingPanel: View by bindView(R.id.loadingPanel)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val dateRangeView: DateRangeView by bindView(R.id.date_range)
    /**
     * Holds a camera restored from saved state until updateMap applies it once. updateMap then
     * clears it, so later reloads fit the camera to the new data instead.
     */
    private var cameraPositionToSet: CameraPosition? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_history)

        toolbar.setTitle(R.string.location_history)

        // The first getData call runs inside the map-ready callback, so the first response already
        // has a map to draw on.
        val fragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        fragment!!.getMapAsync { mMap ->
            map = mMap
            getData()
        }

        // Every change of range triggers a fresh request. A response that arrives before the map
        // is ready is dropped by updateMap.
        dateRangeView.onDateRangeChangedListener = { getData() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val startDate = dateRangeView.startDate
        val endDate = dateRangeView.endDate
        // Falls back to the still-pending restored camera when the map is not ready yet. If
        // neither exists, nothing is saved, and that includes the dates.
        val cameraPosition = map?.cameraPosition ?: cameraPositionToSet
        if (cameraPosition != null)
            outState.putParcelable("state", InstanceState(startDate, endDate, cameraPosition))
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey("state")) {
            val state = savedInstanceState.getParcelable<InstanceState>("state")
            dateRangeView.startDate = state!!.startDate
            dateRangeView.endDate = state.endDate
            cameraPositionToSet = state.cameraPosition
        }
    }

    fun getData() {
        val days = Days.daysBetween(dateRangeView.startDate, dateRangeView.endDate)
        // A range longer than 500 days is rejected with a toast, and no request is sent.
        if (days.getDays() > 500) {
            Toast.makeText(this, R.string.error_date, Toast.LENGTH_SHORT).show()
            return
        }
        // finish is one second before the unixtime of the day after endDate, so the window covers
        // endDate itself. For a single day D, start = unixtime(D) and finish = unixtime(D+1) - 1.
        val start = dateRangeView.startDate.unixtime
        var test = dateRangeView.endDate
        test = test.plusDays(1)
        val finish = test.unixtime - 1

        val prefs = getSharedPreferences("userdetails", MODE_PRIVATE)
        val pref_sessionid = prefs.getString("sessionid", "")

        // The call text puts the session id in double quotes and the two times as bare numbers.
        val get_params_dev_method = "getUsersCoordinatesAndTime(\"" + pref_sessionid + "\"," + start + "," + finish + ")"
        var get_params_dev = get_params_dev_method.trim { it <= ' ' }
        try {
            // URL-encodes the call text so it can travel as the data_in query parameter.
            get_params_dev = URLEncoder.encode(get_params_dev_method.trim { it <= ' ' }, "UTF-8")
        } catch (e: Exception) {
            Timber.tag("WorkTime").i("onFailure")
            showErrorLoad()
        }

        val get_params_dev_prerequest = "api_mc_http.php?simpleres=1&data_in=$get_params_dev"
        // The current app language is appended as the lang parameter.
        val get_params_dev_prerequest_modified = get_params_dev_prerequest + "&lang=" + LocaleHelper.getLanguage(applicationContext)
        App.getInstance(this).api.get(lifecycle, get_params_dev_prerequest_modified
                , null
                , object : TextHttpResponseHandler() {
            // The loading panel is visible for the life of the request and hidden in onFinish.
            override fun onStart() {
                loadingPanel.setVisibility(View.VISIBLE)
            }

            override fun onFinish() {
                loadingPanel.setVisibility(View.GONE)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                showErrorLoad()
                loadingPanel.setVisibility(View.GONE)
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String) {
                var response: GetCoordinatesResponse? = null
                try {
                    // The raw text is wrapped into a JSON string and read back as a String before
                    // being parsed as GetCoordinatesResponse. Any parse exception is logged and
                    // routed to the retry snackbar.
                    response = Gson().fromJson(Gson().fromJson(Gson().toJsonTree(responseString), String::class.java), GetCoordinatesResponse::class.java)
                } catch (error: Exception) {
                    Timber.tag(javaClass.simpleName).e(error)
                    showErrorLoad()
                    return
                }

                // A missing coord list counts as an error. An empty list still reaches updateMap,
                // which clears the map and leaves the camera as it is.
                val response_list = response?.coord
                if (response_list == null) {
                    showErrorLoad()
                    return
                }

                updateMap(response_list)
            }
        })
    }

    private fun showErrorLoad() {
        loadingPanel.connectionErrorSnackbar { getData() }
    }

    private fun updateMap(coords: List<GetCoordinatesResponse.Coord>) {
        if (map == null)
            return

        // Each original Coord stays paired with its LatLng, so the markers can use its time.
        val points = coords
                .map { it to LatLng(it.lat, it.lng) }
        val uiSettings = map!!.getUiSettings()
        uiSettings.setZoomControlsEnabled(true)
        // Removes the polyline and markers left from the previous range before drawing the new
        // ones.
        map!!.clear()

        val polylineOptions = PolylineOptions()
        polylineOptions.color(POLY_COLOR)
        for (point in points)
            polylineOptions.add(point.second)
        map!!.addPolyline(polylineOptions)

        val builder = LatLngBounds.Builder()
        for (point in points) {
            // time is multiplied by 1000, so it is treated as seconds and turned into the
            // milliseconds that SimpleDateFormat expects.
            map!!.addMarker(MarkerOptions().position(point.second).title(SimpleDateFormat("dd-MM-yyyy HH:mm").format(point.first.time * 1000)))
            builder.include(point.second)
        }

        // A restored camera wins once. Otherwise a single point is centred, and several points are
        // fitted with 200 px padding.
        if (cameraPositionToSet != null) {
            map!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionToSet))
            cameraPositionToSet = null
        } else if (coords.size == 1)
            map!!.moveCamera(CameraUpdateFactory.newLatLng(points.last().second))
        else if (coords.size > 1)
            // Builds the bounds only when there are at least two points, so the builder is never
            // built empty.
            map!!.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
    }

    /**
     * Parcelable holder for the date range and camera position, saved under the key "state".
     */
    private class InstanceState : Parcelable {
        val startDate: LocalDate
        val endDate: LocalDate
        val cameraPosition: CameraPosition

        constructor(startDate: LocalDate, endDate: LocalDate, cameraPosition: CameraPosition) {
            this.startDate = startDate
            this.endDate = endDate
            this.cameraPosition = cameraPosition
        }

        constructor(`in`: Parcel) {
            // Fields are read back in the same order writeToParcel writes them, and that order
            // must stay in step.
            startDate = `in`.readSerializable() as LocalDate
            endDate = `in`.readSerializable() as LocalDate
            cameraPosition = `in`.readParcelable(CameraPosition::class.java.getClassLoader())!!
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(startDate)
            dest.writeSerializable(endDate)
            dest.writeParcelable(cameraPosition, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The creator Android uses to rebuild InstanceState from the parcel in
         * onRestoreInstanceState.
         */
        companion object CREATOR : Parcelable.Creator<InstanceState> {
            override fun createFromParcel(`in`: Parcel): InstanceState {
                return InstanceState(`in`)
            }

            override fun newArray(size: Int): Array<InstanceState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
