/*
 * Models one point's details read with Gson: name and address from the azs-prefixed keys,
 * coordinates, a template number, a client manager, and lists of contacts and equipment. Contact
 * and Equipment are nested records filled from the phones and equipment arrays.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetPointDataResponse {
    @SerializedName("azsName")
    val pointName: String = ""

    @SerializedName("azsAddress")
    val pointAddress: String = ""

    /**
     * Coordinates stay as strings and must be parsed before any numeric use.
     */
    val latitude: String = ""
    val longitude: String = ""

    /**
     * Stays -1 when TemplateNr is absent, because Gson builds this class through its no-argument
     * constructor, which runs the initializers.
     */
    @SerializedName("TemplateNr")
    val templateNumber: Int = -1
    val clientManager: String = ""

    @SerializedName("phones")
    val contacts: List<Contact> = emptyList()

    val equipment: List<Equipment> = emptyList()

    class Contact {
        val name: String = ""

        @SerializedName("number")
        val phoneNumber: String = ""
    }

    class Equipment(
        val code: String = "",
        val name: String = "",
        val type: String = "",
        val status: String = "",
        val placement: String = "",

        @SerializedName("placementID")
        val placementId: String = ""
    )
}
