/*
 * Models the point list read with Gson from the gsList key; each Point has a code, name, address
 * and distance as strings.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetPointsResponse {
    @SerializedName("gsList")
    var points: List<Point> = emptyList()

    /**
     * lat and lon are nullable, so a point may come without coordinates.
     */
    class Point(
        val code: String,
        val name: String,
        val address: String,
        val distance: String,
        val lat: String?,
        val lon: String?
    )
}
