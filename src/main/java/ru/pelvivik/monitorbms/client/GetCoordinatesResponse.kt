/*
 * Carries a named, identified track of coordinate points, read from the JSON key coord.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetCoordinatesResponse {

    val name: String = ""
    var id: String = ""
    @SerializedName("coord")
    var coord: List<Coord> = ArrayList()

    /**
     * Latitude, longitude and time can be set only inside Coord, so callers read them after Gson
     * fills them in.
     */
    class Coord {

        var lat: Double = 0.0
            private set
        var lng: Double = 0.0
            private set
        var time: Long = 0
            private set
    }
}
