/*
 * Collects text pieces, each optionally carrying a character style, through unary-plus operators
 * used inside a builder block, then joins them into one Spannable where each style covers exactly
 * its own piece.
 */
package pelvivik.monitorbms.util

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan

class SpannableBuilder() {

    private val spans: MutableList<Span> = mutableListOf()

    operator fun String.unaryPlus() {
        spans.add(Span(this, null))
    }

    operator fun Span.unaryPlus() {
        spans.add(this)
    }

    /**
     * Each style is placed at a running offset. For pieces "ab", "cd" colored and "e", the text is
     * "abcde" and the color spans 2 to 4. The span is exclusive at both ends, so text inserted
     * right beside it is not styled.
     */
    fun build(): Spannable {
        val text = spans.joinToString(separator = "") { it.string }
        val spannableString = SpannableString(text)
        var accumulator = 0
        spans.forEach {
            if (it.style != null) {
                spannableString.setSpan(it.style, accumulator, accumulator + it.string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            accumulator += it.string.length
        }
        return spannableString
    }

    /**
     * This only makes a colored Span; it still has to be added with unary plus to appear in the
     * output.
     */
    infix fun String.color(color: Int) = Span(this, ForegroundColorSpan(color))

    class Span(val string: String = "", val style: CharacterStyle?)

}
