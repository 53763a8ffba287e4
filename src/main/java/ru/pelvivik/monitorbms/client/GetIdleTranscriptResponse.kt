/*
 * Lists idle periods from the JSON key outages, each with a time, a duration and a cause as
 * strings.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetIdleTranscriptResponse {

    @SerializedName("outages")
    val idlePeriods: List<IdlePeriod> = emptyList()

    class IdlePeriod {

        val time: String = ""
        val duration: String = ""
        val cause: String = ""
    }
}
