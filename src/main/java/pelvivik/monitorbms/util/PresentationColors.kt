/*
 * Holds shared colour ints for row striping, status colours and difference highlights. They sit in
 * a companion object, so no instance is needed to read them.
 */
package pelvivik.monitorbms.util

import android.graphics.Color

class PresentationColors {
    companion object {
        val ODD_ROW = Color.parseColor("#f9f9f9")
        /**
         * Can be set only inside the companion. rowColor returns it when the summed position is
         * odd.
         */
        var EVEN_ROW = Color.WHITE
            private set

        val MAXIM_RED = Color.parseColor("#e30303")
        val MAXIM_YELLOW = Color.parseColor("#fff332")
        val MAXIM_GREEN = Color.parseColor("#05c317")
        val DARK_GREEN = Color.parseColor("#336600")

        val DIFFERENCE_SMALL = Color.rgb(210, 253, 204)
        val DIFFERENCE_MEDIUM = Color.rgb(255, 254, 205)
        val DIFFERENCE_BIG = Color.rgb(248, 202, 201)
    }
}
