/*
 * Picks text and row colours from signed values and from list positions.
 */
package pelvivik.monitorbms.util

import android.graphics.Color

fun differenceColor(value: Double): Int {
    return when {
        value > 0 -> PresentationColors.DARK_GREEN
        value < 0 -> PresentationColors.MAXIM_RED
        else -> Color.BLACK
    }
}

fun rowColor(position: Int, vararg parentPositions: Int): Int {
    // Each parent position adds one extra row of offset. For example, a child at 2 under parent 0
    // sums to 3, which is odd, so it gets EVEN_ROW.
    val position = sequenceOf(position).plus(parentPositions.map { it + 1 }).sum()
    return when (position % 2) {
        0 -> PresentationColors.ODD_ROW
        else -> PresentationColors.EVEN_ROW
    }
}

fun differenceColor(value: Int): Int = differenceColor(value.toDouble())
