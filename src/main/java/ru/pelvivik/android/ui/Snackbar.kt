/*
 * Builds, shows and returns a Material Snackbar from text or a string resource; the resource
 * overload resolves the string and delegates.
 */
package ru.pelvivik.android.ui

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import ru.pelvivik.android.appConfig

@JvmOverloads
fun View.snackbar(
    @StringRes textResId: Int,
    duration: SnackbarDuration,
    body: SnackbarBuilder.() -> Unit = {}
): Snackbar {
    val text = context.getString(textResId)
    return snackbar(text, duration, body)
}

@JvmOverloads
fun View.snackbar(
    text: String,
    duration: SnackbarDuration,
    body: SnackbarBuilder.() -> Unit = {}
): Snackbar {
    val builder = SnackbarBuilder(this, text, duration)
    context.appConfig.theming.customizeSnackbar(builder)
    // The caller's block runs after theming, so its changes take precedence.
    builder.body()
    builder.show()
    return builder.snackbar
}
