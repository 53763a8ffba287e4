/*
 * Creates EditPhotoreportViewModelFactory instances for Dagger from four providers: a context, a
 * report database service, an image database service and an event bus. get resolves all four
 * providers on each call and passes them to newInstance. Whether instances are shared therefore
 * depends on how each provider is scoped, not on this class.
 */
package pelvivik.monitorbms.activities.point.photoreport;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import pelvivik.monitorbms.database.greendao.ImageDBService;
import pelvivik.monitorbms.database.greendao.ReportsDBService;

public final class EditPhotoreportViewModelFactory_Factory implements Factory<EditPhotoreportViewModelFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<ReportsDBService> reportsDBServiceProvider;

  private final Provider<ImageDBService> imageDBServiceProvider;

  private final Provider<EventBus> eventBusProvider;

  public EditPhotoreportViewModelFactory_Factory(Provider<Context> contextProvider,
      Provider<ReportsDBService> reportsDBServiceProvider,
      Provider<ImageDBService> imageDBServiceProvider, Provider<EventBus> eventBusProvider) {
    this.contextProvider = contextProvider;
    this.reportsDBServiceProvider = reportsDBServiceProvider;
    this.imageDBServiceProvider = imageDBServiceProvider;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Nothing is cached here, so each call builds a new factory object.
   */
  @Override
  public EditPhotoreportViewModelFactory get() {
    return newInstance(contextProvider.get(), reportsDBServiceProvider.get(), imageDBServiceProvider.get(), eventBusProvider.get());
  }

  /**
   * Static create and newInstance let a component build this factory, or the target object
   * directly, without going through get.
   */
  public static EditPhotoreportViewModelFactory_Factory create(Provider<Context> contextProvider,
      Provider<ReportsDBService> reportsDBServiceProvider,
      Provider<ImageDBService> imageDBServiceProvider, Provider<EventBus> eventBusProvider) {
    return new EditPhotoreportViewModelFactory_Factory(contextProvider, reportsDBServiceProvider, imageDBServiceProvider, eventBusProvider);
  }

  /**
   * Arguments are passed in constructor order: context, reports service, image service, event bus.
   */
  public static EditPhotoreportViewModelFactory newInstance(Context context,
      ReportsDBService reportsDBService, ImageDBService imageDBService, EventBus eventBus) {
    return new EditPhotoreportViewModelFactory(context, reportsDBService, imageDBService, eventBus);
  }
}
