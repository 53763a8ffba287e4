/*
 * Gson fills three string fields; message also reads a JSON "answer" key.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class SimpleResponse {
    val error: String = ""
    @SerializedName(value = "message", alternate = ["answer"])
    val message: String = ""
    val status: String = ""
}
