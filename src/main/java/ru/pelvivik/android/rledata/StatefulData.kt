package ru.pelvivik.android.rledata

/**
 * Data with the state of its loading. Data that is still kept while loading again or after an
 * error travels together with that state; null means there is nothing to show.
 */
class StatefulData<out T>(value: T? = null, val state: DataState) {

    val data: T? = value
}
