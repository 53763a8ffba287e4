/*
 * Payload whose fields start as empty strings and a fresh ContentIssueModel instead of staying
 * unset.
 */
package pelvivik.monitorbms.pushnotifications

class NewIssuePushObject {
    var title: String = ""
    var message: String = ""
    var content: ContentIssueModel = ContentIssueModel()
    var timestamp: String = ""
}
