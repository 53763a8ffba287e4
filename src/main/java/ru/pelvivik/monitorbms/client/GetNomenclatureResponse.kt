/*
 * Models a nomenclature reply read with Gson: a version string and a mutable list of Part records
 * whose Code, Name and Article keys are capitalized in the JSON.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetNomenclatureResponse {
    val version: String = ""
    val data: MutableList<Part> = ArrayList()

    class Part(
        @SerializedName("Code") val code: String,
        @SerializedName("Name") val name: String,
        @SerializedName("Article") val article: String,
        val scanCode: String
    )
}
