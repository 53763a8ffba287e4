/*
 * Supplies the graph with objects that App holds or derives. There is no scope annotation, so each
 * injection calls these methods again.
 */
package pelvivik.monitorbms.di

import dagger.Module
import dagger.Provides

import java.util.Locale

import kotlin.jvm.JvmStatic

import ru.pelvivik.android.io.TempFileManager

import pelvivik.monitorbms.App
import pelvivik.monitorbms.network.CallManagerImpl
import pelvivik.monitorbms.util.ServerUserSettings
import pelvivik.monitorbms.util.locale.LocaleHelper

@Module
object AppProvidesModule {

	@Provides
	@JvmStatic
	fun provideServerUserSettigs(app: App): ServerUserSettings {
		return app.serverUserSettings
	}

	@Provides
	@JvmStatic
	fun provideTempFileManager(app: App): TempFileManager {
		return app.tempFileManager
	}

	@Provides
	@JvmStatic
	fun provideLocale(app: App): Locale {
		// The Locale is computed when a consumer is injected, so that consumer keeps that value.
		return LocaleHelper.getLocale(app)
	}

	@Provides
	@JvmStatic
	fun provideCallManager(app: App) = CallManagerImpl(app)
}
