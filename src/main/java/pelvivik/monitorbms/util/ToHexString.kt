/*
 * Turns bytes into lowercase two-digit hex pairs; bytes 1 and -1 give "01ff".
 */
package pelvivik.monitorbms.util

fun ByteArray.toHexString() = joinToString(separator = "") { "%02x".format(it) }
