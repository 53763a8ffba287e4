/*
 * Event that carries an error message text for bus subscribers.
 */
package pelvivik.monitorbms.eventbus

class ErrorEvent(val text : String)
