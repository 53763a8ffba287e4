/*
 * Memoizes values per owner and key in maps held by a shared LifecycleAwareCache, so they vanish
 * when the owner is destroyed.
 */
@file:JvmName("LifecycleAwareCacheKt")

package ru.pelvivik.android.lifecycle

import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KAnnotatedElement

private val propertyCache = LifecycleAwareCache<MutableMap<KAnnotatedElement, Any>>()

fun <O : LifecycleOwner, T> O.lifecycleCached(id: KAnnotatedElement, getter: O.() -> T): T? {
    val map = propertyCache.getOrPut(this) { mutableMapOf() } ?: return null
    var value = map[id]

    if (value == null) {
        value = getter()
        // Null results are not cached, so the getter runs again on the next call.
        if (value != null) map[id] = value
    }

    return value as T
}
