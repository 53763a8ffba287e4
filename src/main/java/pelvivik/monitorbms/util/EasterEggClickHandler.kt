/*
 * Turns a view into a hidden trigger that runs a handler after a run of quick taps.
 */
package pelvivik.monitorbms.util

import android.view.View
import android.widget.Toast

/**
 * Longest gap between taps, in milliseconds, that keeps a run going.
 */
private val MAX_DELAY = 500

fun View.setOnEasterEggClicks(title: String, numClicks: Int = 7, handler: () -> Unit) {
    var clicksMade = 0
    var clicksToast: Toast? = null
    var lastClick: Long? = null
    setOnClickListener { v ->
        val clickTime = System.currentTimeMillis()
        // A slow tap resets the count to 0 without counting itself, while the first tap ever
        // counts as 1; with numClicks 7, a run needs seven fast taps after a reset.
        val clickDelay = if (lastClick == null || clickTime - lastClick!! <= MAX_DELAY) 1 else 0
        lastClick = clickTime
        if (clickDelay == 0) {
            clicksMade = 0
        } else {
            clicksMade++
            if (clicksMade >= numClicks) {
                clicksMade = 0
                clicksToast?.cancel()
                handler()
            } else if (clicksMade > 2) {
                // Shown from the third counted tap on, e.g. "4 clicks left" after three taps with
                // numClicks 7.
                clicksToast = Toast.makeText(context, "${numClicks - clicksMade} clicks left for $title", Toast.LENGTH_SHORT)
                clicksToast!!.show()
            }
        }
    }
}
