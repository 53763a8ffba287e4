/*
 * Int helpers for signed text and for a percentage of a total.
 */
package pelvivik.monitorbms.util

fun Int.toSignedString(): String {
    return if (this > 0) {
        "+" + this.toString()
    } else {
        this.toString()
    }
}

fun Int.percentOf(value: Int): Double {
    // Zero returns early, so 0.percentOf(0) gives 0.0, not NaN.
    return if (this == 0) {
        0.0
    } else {
        this.toDouble() * 100 / value
    }
}
