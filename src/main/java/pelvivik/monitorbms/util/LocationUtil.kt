package pelvivik.monitorbms.util

import android.location.Location

/**
 * A Location holding only the given coordinates, e.g. to measure a distance to it.
 */
fun locationFromLatLon(lat: Double, lon: Double): Location {
    val location = Location("")
    location.latitude = lat
    location.longitude = lon
    return location
}
