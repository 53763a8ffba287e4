/*
 * Holds new issues read from the JSON key newIssues. Each issue maps short JSON names such as azs,
 * codeAzs and addressAzs to point fields.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetNewIssuesResponse {

    @Expose
    @SerializedName("newIssues")
    val issues: List<NewIssue> = emptyList()

    /**
     * statusId defaults to -1 and isViewed to false. gosNomer alone is nullable.
     */
    class NewIssue(
            val issueCode: String = "",
            val clientNumber: String = "",
            @SerializedName("statusID") val statusId: Int = -1,
            val category: String = "",
            val description: String = "",
            @SerializedName("azs") val pointName: String = "",
            val dtCreate: String = "",
            val user: String = "",
            @SerializedName("codeAzs") val pointCode: String = "",
            @SerializedName("addressAzs") val pointAddress: String = "",
            val issueID: String = "",
            @SerializedName("viewed") val isViewed: Boolean = false,
            @Expose val gosNomer: String? = null
    )
}
