package pelvivik.monitorbms.network

import java.io.IOException

/**
 * Raised by every call while the developer mode "all network calls fail" is on.
 */
class ThrowErrorsModeException : IOException()
