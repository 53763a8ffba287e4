/*
 * Lists flushing summaries, each a date and a flushing value read from the JSON key flushind.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetFlushingInfoResponse {

    val flushings: List<FlushingSummary> = emptyList()

    class FlushingSummary {

        val date: String = ""
        @SerializedName("flushind")
        val flushing: String = ""
    }
}
