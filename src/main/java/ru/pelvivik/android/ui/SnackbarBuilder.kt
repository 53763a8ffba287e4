/*
 * Wraps a Snackbar created at construction so it can be customized before show; the message
 * TextView is looked up once, on first access.
 */
package ru.pelvivik.android.ui

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

class SnackbarBuilder(view: View, text: String, duration: SnackbarDuration) {
    val snackbar: Snackbar = Snackbar.make(view, text, duration.value)

    val textView by lazy {
        snackbar.view.findViewById<TextView>(ru.pelvivik.android.R.id.snackbar_text)
    }

    fun show() {
        snackbar.show()
    }
}
