/*
 * Dagger factory for PointListViewModel. It keeps providers for the point repository, the Locale
 * and the ActivityLocationProvider. On each get it asks all three for a value and passes them to
 * newInstance. create wraps the providers in a factory, and newInstance builds a view model from
 * values already at hand.
 */
package pelvivik.monitorbms.viewmodels;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

import pelvivik.monitorbms.repositories.IPointRepository;
import pelvivik.monitorbms.util.location.ActivityLocationProvider;

public final class PointListViewModel_Factory implements Factory<PointListViewModel> {
  private final Provider<IPointRepository> pointRepositoryProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<ActivityLocationProvider> locationProvider;

  public PointListViewModel_Factory(
      Provider<IPointRepository> pointRepositoryProvider,
      Provider<Locale> localeProvider,
      Provider<ActivityLocationProvider> locationProvider) {
    this.pointRepositoryProvider = pointRepositoryProvider;
    this.localeProvider = localeProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public PointListViewModel get() {
    // The providers are asked in constructor order: repository, then locale, then location
    // provider.
    return newInstance(
        pointRepositoryProvider.get(), localeProvider.get(), locationProvider.get());
  }

  public static PointListViewModel_Factory create(
      Provider<IPointRepository> pointRepositoryProvider,
      Provider<Locale> localeProvider,
      Provider<ActivityLocationProvider> locationProvider) {
    return new PointListViewModel_Factory(
        pointRepositoryProvider, localeProvider, locationProvider);
  }

  /**
   * Goes straight to the constructor, with no providers involved.
   */
  public static PointListViewModel newInstance(
      IPointRepository pointRepository, Locale locale, ActivityLocationProvider locationProvider) {
    return new PointListViewModel(pointRepository, locale, locationProvider);
  }
}
