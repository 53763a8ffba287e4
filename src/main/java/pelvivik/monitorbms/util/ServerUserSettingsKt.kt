/*
 * Gives any Context short access to the application's shared ServerUserSettings instance.
 */
@file:JvmName("ServerUserSettingsKt")

package pelvivik.monitorbms.util

import android.content.Context

import pelvivik.monitorbms.App

val Context.settings: ServerUserSettings
    get() = App.getInstance(this).serverUserSettings
