/*
 * Builds one issue summary from either of two server responses: a point's issue list, which needs
 * the point's code, name and address passed in separately, or a new-issue entry, which carries
 * them itself. Both constructors reject issues without a client number or category. Both strip
 * spaces from the point code and copy the remaining fields. Creation time is kept as text and is
 * parsed only when dtCreate_localDateTime is read. The class is Serializable, so it can be passed
 * around whole.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatterBuilder

class IssueSummary : Serializable {
    @SerializedName("issueID")
    val issueId: String
    val clientNumber: String?
    val dtCreate: String
    val dtCreateUt: Long?
    @SerializedName("statusID")
    val statusId: Int
    val category: String?
    val description: String
    val user: String
    val azsName: String
    val codeAzs: String
    val addressAzs: String
    val presentableIssueCode: String
    val dtClose: String
    val gosNomer: String?
    var isViewed: Boolean
    val backgroundColor: String?

    constructor(pointIssue: GetPointIssuesResponse.Issue, codeAzs: String, nameAzs: String, addressAzs: String) {
        issueId = pointIssue.issueCode
        clientNumber = pointIssue.clientNumber
        // If the client number is missing, this throws IllegalArgumentException, and the message
        // includes the whole source issue as JSON to help diagnose it.
        require(clientNumber != null) { "Client number is null. Issue is " + Gson().toJson(pointIssue) }
        dtCreate = pointIssue.dtCreate
        // A timestamp that is not numeric or is empty becomes null rather than failing.
        dtCreateUt = pointIssue.dtCreateUt.toLongOrNull()
        statusId = pointIssue.statusId
        category = pointIssue.category
        // The category must also be present, but here the message is the default one.
        require(category != null)
        description = pointIssue.description
        user = pointIssue.user
        azsName = nameAzs
        // Every space is removed, so "12 34" is stored as "1234".
        this.codeAzs = codeAzs.replace(" ".toRegex(), "")
        this.addressAzs = addressAzs
        presentableIssueCode = pointIssue.actNumber
        dtClose = pointIssue.dtClose
        gosNomer = pointIssue.gosNomer
        isViewed = pointIssue.isViewed
        backgroundColor = pointIssue.backgroundColor
    }

    constructor(newIssue: GetNewIssuesResponse.NewIssue) {
        issueId = newIssue.issueID
        clientNumber = newIssue.clientNumber
        require(clientNumber != null) { "Client number is null. Issue is " + Gson().toJson(newIssue) }
        dtCreate = newIssue.dtCreate
        // New-issue entries carry no numeric creation timestamp.
        dtCreateUt = null
        statusId = newIssue.statusId
        category = newIssue.category
        require(category != null)
        description = newIssue.description
        user = newIssue.user
        azsName = newIssue.pointName
        codeAzs = newIssue.pointCode.replace(" ".toRegex(), "")
        addressAzs = newIssue.pointAddress
        presentableIssueCode = newIssue.issueCode
        // The close date is filled from the creation date.
        dtClose = newIssue.dtCreate
        gosNomer = newIssue.gosNomer
        isViewed = newIssue.isViewed
        backgroundColor = null
    }

    /**
     * The value is parsed again on every read and is not cached; text in neither "dd.MM.yyyy" nor
     * "dd.MM.yyyy HH:mm" form makes the parse throw.
     */
    val dtCreate_localDateTime: LocalDateTime
        get() = LocalDateTime.parse(dtCreate, DT_CREATE_FORMAT)

    companion object {
        // Date with an optional time part
        private val DT_CREATE_FORMAT = DateTimeFormatterBuilder()
            .append(DateTimeFormat.forPattern("dd.MM.yyyy"))
            .appendOptional(DateTimeFormat.forPattern(" HH:mm").parser)
            .toFormatter()
    }
}
