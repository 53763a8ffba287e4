package pelvivik.monitorbms.network

import java.io.IOException

/**
 * The server answered "not identified": the session has to be renewed.
 */
class NotIdentifiedException : IOException()
