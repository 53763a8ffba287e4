/*
 * Fills an App instance's dependency fields from three stored providers. The constructor or create
 * keeps the providers. Each injectMembers call then calls get() on every provider once and passes
 * the results in order: first to the Android injector setter, then to the point repository setter,
 * then to the API setter. The static setters assign App's fields directly, so those fields must
 * not be private.
 */
package pelvivik.monitorbms;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.network.Api;
import pelvivik.monitorbms.repositories.IPointRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<IPointRepository> pointRepositoryProvider;

  private final Provider<Api> apiProvider;

  public App_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<IPointRepository> pointRepositoryProvider, Provider<Api> apiProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.pointRepositoryProvider = pointRepositoryProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<App> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<IPointRepository> pointRepositoryProvider, Provider<Api> apiProvider) {
    return new App_MembersInjector(androidInjectorProvider, pointRepositoryProvider, apiProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // App is passed where a DaggerApplication is expected, so this sets the
    // DispatchingAndroidInjector field that App inherits from that base class.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPointRepository(instance, pointRepositoryProvider.get());
    injectApi(instance, apiProvider.get());
  }

  // Assigns with no null check, so a caller can place a stub repository into an App by hand.
  public static void injectPointRepository(App instance, IPointRepository pointRepository) {
    instance.pointRepository = pointRepository;
  }

  public static void injectApi(App instance, Api api) {
    instance.api = api;
  }
}
