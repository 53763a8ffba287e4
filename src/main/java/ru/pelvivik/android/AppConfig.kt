/*
 * Declares app-wide settings: the theming and the file provider authority.
 */
package ru.pelvivik.android

import ru.pelvivik.android.ui.Theming

interface AppConfig {
    val theming: Theming

    val fileProviderAuthority: String
}
