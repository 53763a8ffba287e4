/*
 * Decodes Base64 bytes with the loopj library's default flags and rethrows any failure as
 * IllegalArgumentException.
 */
package pelvivik.monitorbms.util

import com.loopj.android.http.Base64

fun decodeBase64(input: ByteArray): ByteArray =
        try {
            Base64.decode(input, Base64.DEFAULT)
        } catch (e: Exception) {
            throw IllegalArgumentException("Error decoding $input", e)
        }
