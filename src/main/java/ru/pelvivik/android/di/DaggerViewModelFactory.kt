/*
 * Creates ViewModels from an injected map of ViewModel classes to providers, so each ViewModel
 * comes from its registered provider.
 */
package ru.pelvivik.android.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class DaggerViewModelFactory @Inject constructor(
    private val viewModelsMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact key wins; otherwise the first entry whose class is a subtype of the requested
        // one is used, and no match throws.
        val resolvedViewModelProvider =
            viewModelsMap[modelClass] ?: viewModelsMap.entries.firstOrNull { (clazz, _) -> modelClass.isAssignableFrom(clazz) }?.value
            ?: throw IllegalArgumentException("Could not find ViewModel implementation for $modelClass")

        // Any failure inside the provider surfaces wrapped in RuntimeException.
        return try {
            resolvedViewModelProvider.get() as T
        } catch (exception: Exception) {
            throw RuntimeException(exception)
        }
    }
}
