package pelvivik.monitorbms.network

import java.io.IOException

/**
 * The server answered without a body.
 */
class NoResponseException : IOException()
