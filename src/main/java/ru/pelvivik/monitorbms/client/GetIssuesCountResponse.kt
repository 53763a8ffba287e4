/*
 * Holds an issue status and count. The count starts at -1 when the JSON omits Count.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetIssuesCountResponse {
    @SerializedName("Status")
    val status: String = ""
    @SerializedName("Count")
    val count: Int = -1
}
