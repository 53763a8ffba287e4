/*
 * Hook through which app theming adjusts a SnackbarBuilder before it is shown.
 */
package ru.pelvivik.android.ui

interface Theming {
    fun customizeSnackbar(snackbarBuilder: SnackbarBuilder)
}
