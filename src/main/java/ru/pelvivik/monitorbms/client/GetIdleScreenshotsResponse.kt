/*
 * Lists idle screenshots, each with a date-time and an image path kept as url.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetIdleScreenshotsResponse {

    val screenshots: List<Screenshot> = emptyList()

    class Screenshot {

        @SerializedName("date")
        val datetime: String = ""
        @SerializedName("path")
        val url: String = ""

        // Splits on every space and takes the second piece, so "day 12:30" gives "12:30"; with no
        // space it gives an empty string.
        val time: String
            get() = datetime.split(' ').getOrNull(1) ?: ""
    }
}
