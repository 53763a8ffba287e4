/*
 * Each injection receives EventBus's process-wide default instance, so all consumers share one
 * bus.
 */
package pelvivik.monitorbms.di

import dagger.Module
import dagger.Provides

import org.greenrobot.eventbus.EventBus

@Module
class EventBusModule {

  @Provides
  fun provideEventBus(): EventBus = EventBus.getDefault()
}
