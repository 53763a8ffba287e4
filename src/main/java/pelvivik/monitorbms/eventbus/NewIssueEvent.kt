/*
 * Event that carries a count of new issues for bus subscribers.
 */
package pelvivik.monitorbms.eventbus

class NewIssueEvent(val count: Int)
