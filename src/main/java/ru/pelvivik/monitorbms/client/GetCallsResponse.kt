/*
 * Call list model where each call holds date-time, number (JSON "number"), url (JSON "file") and
 * status strings.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetCallsResponse {
    val calls = listOf<Call>()

    class Call {
        val dateTime: String = ""

        @SerializedName("number")
        val phoneNumber: String = ""

        @SerializedName("file")
        val url: String = ""

        val status: String = ""
    }
}
