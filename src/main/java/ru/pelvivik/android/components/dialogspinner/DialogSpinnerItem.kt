/*
 * Immutable entry for DialogSpinner: label, selectability and optional caller data.
 */
package ru.pelvivik.android.components.dialogspinner

class DialogSpinnerItem(
    val text: String,
    val isEnabled: Boolean,
    val tag: Any? = null
)
