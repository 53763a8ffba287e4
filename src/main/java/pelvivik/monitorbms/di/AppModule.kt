/*
 * Exposes the one App instance as both Application and Context, so providers asking for either
 * type receive the same object.
 */
package pelvivik.monitorbms.di

import android.app.Application
import android.content.Context

import dagger.Binds
import dagger.Module

import pelvivik.monitorbms.App

@Module
abstract class AppModule {
	@Binds
	abstract fun bindApplication(app: App): Application

	@Binds
	abstract fun bindApplicationContext(app: App): Context
}
