/*
 * Gets AppConfig from the application context, which must implement AppConfigProvider, or the cast
 * throws.
 */
package ru.pelvivik.android

import android.content.Context

val Context.appConfig: AppConfig
    get() = (applicationContext as AppConfigProvider).appConfig
