/*
 * Lists per-drink cup statistics from the JSON key cups. Each count arrives as a String, not a
 * number.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetDrinksStatisticsResponse {
    @SerializedName("cups")
    val drinkStatistics: List<DrinkStatistic> = emptyList()

    class DrinkStatistic {
        val name: String = ""
        val count: String = ""
    }
}
