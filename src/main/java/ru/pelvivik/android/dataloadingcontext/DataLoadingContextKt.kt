@file:JvmName("DataLoadingContextKt")

package ru.pelvivik.android.dataloadingcontext

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import ru.pelvivik.android.lifecycle.lifecycleCached

/**
 * onSwipeRefresh is also run by the error button until a reportError call replaces that listener.
 */
fun AppCompatActivity.dataLoadingContext(onSwipeRefresh: () -> Unit): ReadOnlyProperty<Any, DataLoadingContext> {
    val viewContext = createViewContextForActivity(this)
    return dataLoadingContext(viewContext, onSwipeRefresh)
}

fun Fragment.dataLoadingContext(onSwipeRefresh: () -> Unit): ReadOnlyProperty<Any, DataLoadingContext> {
    val viewContext = createViewContextForFragment(this)
    return dataLoadingContext(viewContext, onSwipeRefresh)
}

private fun dataLoadingContext(
    viewContext: ViewContext,
    onSwipeRefresh: () -> Unit,
): ReadOnlyProperty<Any, DataLoadingContext> =
    object : ReadOnlyProperty<Any, DataLoadingContext> {
        // Built on first read, when the views must exist, and cached per property through
        // lifecycleCached; a destroyed owner caches nothing and gets a new one. thisRef is ignored.
        override fun getValue(thisRef: Any, property: KProperty<*>): DataLoadingContext =
            viewContext.lifecycleOwner.lifecycleCached(property) {
                DataLoadingContextImpl(viewContext, onSwipeRefresh)
            } ?: DataLoadingContextImpl(viewContext, onSwipeRefresh)
    }
