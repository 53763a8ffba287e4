/*
 * Gson model of one template. Because the constructor has required parameters, Gson can bypass it
 * when it is not handed an instance creator, which would let a missing JSON key leave a non-null
 * String null.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class Template(
        @SerializedName("Template") val template: String,
        @SerializedName("TemplateName") var name: String,
        @SerializedName("TemplateNr") var number: Int = 0,
        @SerializedName("WORKTIME") val workTime: String,
        @SerializedName("PARTS1") val parts1: String,
        @SerializedName("PARTS2") val parts2: String,
        @SerializedName("RHLOGO") val logo: String
)
