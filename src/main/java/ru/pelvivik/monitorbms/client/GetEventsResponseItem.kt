/*
 * One event holds its text and its date as a Long timestamp.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetEventsResponseItem(
        @SerializedName("date") val timestamp: Long,
        @SerializedName("event") val text: String
)
