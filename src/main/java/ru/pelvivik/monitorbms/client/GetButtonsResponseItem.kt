/*
 * A named button with param-value pairs; unannotated fields map to JSON keys of the same name.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetButtonsResponseItem {

    @SerializedName("ButtonName")
    val buttonName: String = ""

    val params = listOf<Param>()

    class Param {
        val param: String = ""

        val value: String = ""
    }
}
