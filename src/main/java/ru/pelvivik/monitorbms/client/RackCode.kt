/*
 * Pairs a rack's code and name with its point's code and name, mapped to snake_case JSON keys.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class RackCode(
    @SerializedName("st_code")
    var code: String? = null,
    @SerializedName("st_name")
    var name: String? = null,
    @SerializedName("tp_code")
    var pointCode: String? = null,
    @SerializedName("tp_name")
    var pointName: String? = null
)
