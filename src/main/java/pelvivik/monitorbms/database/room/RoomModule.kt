/*
 * Dagger module that provides the app's Room database, built from the injected Context by
 * AppDatabase.build.
 */
package pelvivik.monitorbms.database.room

import android.content.Context
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object RoomModule {
    @JvmStatic
    @Provides
    fun provideDatabase(
        context: Context
    ): AppDatabase = AppDatabase.build(context)
}
