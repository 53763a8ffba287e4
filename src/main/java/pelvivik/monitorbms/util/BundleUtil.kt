/*
 * Renders every bundle entry as one "key: value" line, in keySet order.
 */
package pelvivik.monitorbms.util

import android.os.Bundle

fun Bundle.contentToString(): String =
        buildString {
            for (key in keySet()) {
                append("$key: ${get(key)}")
                appendln()
            }
        }
