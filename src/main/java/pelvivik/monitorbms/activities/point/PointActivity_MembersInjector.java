/*
 * Injects an IPointRepository into the pointRepository field of PointActivity for Dagger.
 * injectMembers obtains the repository from the stored provider, and the static
 * injectPointRepository assigns it.
 */
package pelvivik.monitorbms.activities.point;

import dagger.MembersInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.repositories.IPointRepository;

public final class PointActivity_MembersInjector implements MembersInjector<PointActivity> {
  private final Provider<IPointRepository> pointRepositoryProvider;

  public PointActivity_MembersInjector(
      Provider<IPointRepository> pointRepositoryProvider) {
    this.pointRepositoryProvider = pointRepositoryProvider;
  }

  public static MembersInjector<PointActivity> create(
      Provider<IPointRepository> pointRepositoryProvider) {
    return new PointActivity_MembersInjector(pointRepositoryProvider);
  }

  @Override
  public void injectMembers(PointActivity instance) {
    // The provider is asked on each injection, so sharing across activities depends on the
    // repository binding's scope.
    injectPointRepository(instance, pointRepositoryProvider.get());
  }

  public static void injectPointRepository(PointActivity instance,
      IPointRepository pointRepository) {
    // This is a direct field write, so pointRepository cannot be private.
    instance.pointRepository = pointRepository;
  }
}
