/*
 * Runs a builder block against a fresh SpannableBuilder and returns the styled text it builds.
 */
package pelvivik.monitorbms.util

import android.text.Spannable

fun spannable(body: SpannableBuilder.() -> Unit): Spannable {
    val stringBuilder = SpannableBuilder()
    stringBuilder.body()
    return stringBuilder.build()
}
