/*
 * Lets the application object supply the AppConfig read by Context.appConfig.
 */
package ru.pelvivik.android

interface AppConfigProvider {
    val appConfig: AppConfig
}
