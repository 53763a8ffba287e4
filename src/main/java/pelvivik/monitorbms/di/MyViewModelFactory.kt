/*
 * Creates ViewModels from a Dagger-built map of classes to providers. ViewModelsModule binds this
 * class as the ViewModelProvider.Factory.
 */
package pelvivik.monitorbms.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

class MyViewModelFactory @Inject constructor(
  private val creators : Map<Class<out ViewModel>,  @JvmSuppressWildcards Provider<ViewModel>>
)
	: ViewModelProvider.Factory {

	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// An exact class match is tried first. The map holds only the entries that the current
		// component's modules contributed with ViewModelKey.
		var creator : Provider<ViewModel>? = creators[modelClass]
		// Fall back to the first registered subclass of the requested class
		if(creator == null)
			creator = creators.entries
				.firstOrNull {modelClass.isAssignableFrom(it.key) }
				?.value
		if(creator ==null)
			throw IllegalArgumentException("unknown model class $modelClass")
		try {
			// Any exception thrown while the provider builds the model is rethrown wrapped in a
			// RuntimeException.
			return creator.get() as T
		} catch(e: Exception) {
			throw RuntimeException(e)
		}
	}
}
