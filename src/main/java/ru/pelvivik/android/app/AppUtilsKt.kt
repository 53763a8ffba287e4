/*
 * Returns the app label: its string resource when set, otherwise the non-localized label.
 */
package ru.pelvivik.android.app

import android.content.Context

val Context.applicationName: String
    get() {
        val labelRes = applicationInfo.labelRes
        return if (labelRes == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            getString(labelRes)
    }
