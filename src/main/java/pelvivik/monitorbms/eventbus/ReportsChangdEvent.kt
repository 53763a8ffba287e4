/*
 * Event with no payload, signalling that reports have changed, for subscribers.
 */
package pelvivik.monitorbms.eventbus

class ReportsChangdEvent
