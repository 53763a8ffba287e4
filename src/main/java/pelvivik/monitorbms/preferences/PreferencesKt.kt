/*
 * Gives any Context shorthand access to the application's Preferences instance.
 */
@file:JvmName("PreferencesKt")

package pelvivik.monitorbms.preferences

import android.content.Context
import pelvivik.monitorbms.App

val Context.preferences get() = App.getInstance(this).preferences
