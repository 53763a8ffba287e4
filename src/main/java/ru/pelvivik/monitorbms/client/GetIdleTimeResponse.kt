/*
 * Lists idle days from the JSON key outages. Each has a display date from dateh, a query date from
 * localeNeutralDate, and a duration.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetIdleTimeResponse {

    @SerializedName("outages")
    val idleDays: List<IdleDay> = emptyList()

    class IdleDay {

        @SerializedName("dateh")
        val displayDate: String = ""
        @SerializedName("localeNeutralDate")
        val queryDate: String = ""
        val duration: String = ""
    }
}
