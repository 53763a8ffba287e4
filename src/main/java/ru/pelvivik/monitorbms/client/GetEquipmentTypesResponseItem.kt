/*
 * Names an equipment kind and the screens it offers, which are read from the JSON key reports.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetEquipmentTypesResponseItem(
        val kind: String = "",
        @SerializedName("reports") val screens: Array<String> = emptyArray()
)
