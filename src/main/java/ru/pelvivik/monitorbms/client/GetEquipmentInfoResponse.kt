/*
 * Holds one piece of equipment's details as strings, with the JSON key state read into status.
 * Every field starts as an empty string.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetEquipmentInfoResponse {

    val name: String = ""
    val type: String = ""
    val lastResponse: String = ""
    @SerializedName("state")
    val status: String = ""
    val nextService: String = ""
    val idle: String = ""
    val lastDrink: String = ""
    val washingSchedule: String = ""
}
