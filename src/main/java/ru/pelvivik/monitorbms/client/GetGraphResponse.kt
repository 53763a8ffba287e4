/*
 * Holds four values p1 to p4, readable but settable only inside the class, and a temperature
 * series under the JSON key Temperature.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetGraphResponse {

    var p1: Double = 0.0
        private set
    var p2: Double = 0.0
        private set
    var p3: Double = 0.0
        private set
    var p4: Double = 0.0
        private set
    @SerializedName("Temperature")
    val temperature: List<Temperature> = emptyList()

    /**
     * Each point pairs a date string with a nullable value, so a reading may be null.
     */
    class Temperature {
        val date: String = ""
        val value: Double? = 0.0
    }
}
