package pelvivik.monitorbms.network

import java.io.IOException

/**
 * No network connection: the request is not sent.
 */
class NoNetworkException : IOException()
