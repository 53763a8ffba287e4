/*
 * Binds MyViewModelFactory as ViewModelProvider.Factory, so injecting the interface yields that
 * factory.
 */
package pelvivik.monitorbms.di

import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.Module

@Module
abstract class ViewModelsModule {

	@Binds
	abstract fun provideViewModelFactory(factory: MyViewModelFactory) : ViewModelProvider.Factory
}
