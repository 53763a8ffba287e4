/*
 * Event that carries the identifier of an issue that was viewed.
 */
package pelvivik.monitorbms.eventbus

class IssueViewedEvent(val issueId: String)
