/*
 * Sets the view visible when the condition holds, otherwise to orelse.
 */
package ru.pelvivik.android.view

import android.view.View

fun View.makeVisibleIf(condition: Boolean, orelse: Int = View.GONE) {
    this.visibility = when (condition) {
        true -> View.VISIBLE
        else -> orelse
    }
}
