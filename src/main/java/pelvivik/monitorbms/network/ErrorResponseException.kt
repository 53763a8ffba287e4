/*
 * An IOException carrying a message; open so subtypes can extend it.
 */
package pelvivik.monitorbms.network

import java.io.IOException

open class ErrorResponseException(message: String) : IOException(message)
