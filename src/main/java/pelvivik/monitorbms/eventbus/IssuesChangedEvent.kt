/*
 * Event with no payload, signalling that the issues have changed.
 */
package pelvivik.monitorbms.eventbus

class IssuesChangedEvent
