package pelvivik.monitorbms.network

import java.io.IOException

/**
 * The server answered with something the app can't use.
 */
class ServerErrorException(message: String) : IOException(message)
