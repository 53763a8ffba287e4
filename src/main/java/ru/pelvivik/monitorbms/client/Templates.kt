/*
 * Gson model for the template response, which holds a tempHash value and the Templates array.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class Templates {

    @SerializedName("tempHash")
    var hash: String? = null

    @SerializedName("Templates")
    var templates: List<Template> = listOf()

}
