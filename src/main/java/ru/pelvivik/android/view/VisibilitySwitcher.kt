/*
 * Toggles a view between visible and the hidden state it had at construction, setting an opposing
 * view alongside.
 */
package ru.pelvivik.android.view

import android.view.View

class VisibilitySwitcher(private val view: View, val opposingView: View) {
    private val initialVisibility: Int = view.visibility
    val isVisible: Boolean
        get() = view.visibility == View.VISIBLE

    init {
        // Fails when the view starts out visible.
        require(initialVisibility in arrayOf(View.INVISIBLE, View.GONE))
    }

    fun makeVisible() {
        this.view.visibility = View.VISIBLE
        // An initial GONE hides the opposing view too; an initial INVISIBLE leaves it VISIBLE.
        this.opposingView.visibility = when (this.initialVisibility) {
            View.INVISIBLE -> View.VISIBLE
            View.GONE -> View.GONE
            else -> View.VISIBLE
        }
    }

    fun makeInvisibleBack() {
        this.view.visibility = this.initialVisibility
        this.opposingView.visibility = View.VISIBLE
    }
}
