/*
 * Builds the network client from the application context and exposes its pelvivik client to
 * repositories.
 */
package pelvivik.monitorbms.di

import android.content.Context

import dagger.Module
import dagger.Provides

import ru.pelvivik.monitorbms.client.PelvivikApi

import pelvivik.monitorbms.network.Api
import pelvivik.monitorbms.network.ApiImpl

@Module
class NetworkModule {

  @Provides
  fun provideApi(applicationContext: Context): Api = ApiImpl(applicationContext)

  /**
   * Each injection asks Api for its PelvivikApi again.
   */
  @Provides
  fun providePelvivikApi(api: Api): PelvivikApi = api.pelvivik
}
