/*
 * Root Dagger component. Its Builder takes the App instance, assembles the four listed modules and
 * injects App through AndroidInjector.
 */
package pelvivik.monitorbms.di

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector

import pelvivik.monitorbms.App

@Component(modules = [AndroidInjectionModule::class, CommonModule::class, ViewModelsModule::class, AndroidModule::class])
interface AppComponent : AndroidInjector<App> {

	@Component.Builder
	interface Builder {
		/**
		 * Makes this App object available to every provider that takes an App parameter.
		 */
		@BindsInstance
		fun app(app: App): Builder
		fun build(): AppComponent
	}
}
