/*
 * Gson-mapped holder that pairs an issue, read from the JSON key issueObject, with a description
 * and a count.
 */
package pelvivik.monitorbms.pushnotifications

import com.google.gson.annotations.SerializedName

import ru.pelvivik.monitorbms.client.GetNewIssuesResponse

class ContentIssueModel {

    @SerializedName("issueObject")
    var issue: GetNewIssuesResponse.NewIssue? = null
    var description: String? = null
    var count: Int = 0
}
