/*
 * Extension helpers that show a snackbar on a view with a retry button that runs the given
 * callback, plus a variant for connection errors.
 */
package pelvivik.monitorbms.util

import android.view.View

import ru.pelvivik.android.ui.SnackbarDuration
import ru.pelvivik.android.ui.snackbar

import pelvivik.monitorbms.R

fun View.snackbarWithRetryAction(errorText: String,
                                 duration: SnackbarDuration,
                                 action: () -> Unit) = snackbar(errorText, duration) {
    snackbar.setAction(R.string.retry) {
        action()
    }
}

/**
 * JvmOverloads lets Java callers leave out errorText; a null text falls back to the
 * connection_error string, and the snackbar is shown with INDEFINITE duration.
 */
@JvmOverloads
fun View.connectionErrorSnackbar(errorText: String? = null, action: () -> Unit) = snackbarWithRetryAction(errorText
        ?: context.getString(R.string.connection_error), SnackbarDuration.INDEFINITE, action)
