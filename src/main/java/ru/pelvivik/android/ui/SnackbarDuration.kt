/*
 * Wraps Snackbar length constants in a type, with shared SHORT, LONG and INDEFINITE instances.
 */
package ru.pelvivik.android.ui

import com.google.android.material.snackbar.Snackbar

class SnackbarDuration(val value: Int) {
    companion object {
        val SHORT = SnackbarDuration(Snackbar.LENGTH_SHORT)
        val LONG = SnackbarDuration(Snackbar.LENGTH_LONG)
        val INDEFINITE = SnackbarDuration(Snackbar.LENGTH_INDEFINITE)
    }
}
