/*
 * Models the issue list for a point, read with Gson from the azsIssues key. Each Issue holds
 * codes, status, category, description, point name, the closing user, an act number, and creation
 * and closing times, each given as a dtCreate/dtCreateUt or dtClose/dtCloseUt pair of strings.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetPointIssuesResponse {
    @SerializedName("azsIssues")
    @Expose
    val issues: List<Issue> = emptyList()

    class Issue {
        // Fields with private setters are assigned only by Gson reflection or inside Issue, so
        // Kotlin callers see them as read-only.
        @SerializedName("viewed")
        var isViewed: Boolean = false
            private set
        var backgroundColor: String? = null
            private set
        val issueCode: String = ""
        val clientNumber: String = ""

        // statusId stays -1 when the statusID key is missing.
        @SerializedName("statusID")
        val statusId: Int = -1
        val category: String = ""
        val description: String = ""

        @SerializedName("azs")
        val pointName: String = ""
        var gosNomer: String? = null
            private set

        // The JSON key is spelled whoCLose with a capital L; changing the spelling breaks the
        // mapping to user.
        @SerializedName("whoCLose")
        val user: String = ""
        val actNumber: String = ""
        val dtCreate: String = ""
        val dtCreateUt: String = ""
        val dtClose: String = ""
        val dtCloseUt: String = ""
    }
}
