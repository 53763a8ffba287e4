/*
 * Builds FakeReportGenerator instances for Dagger from a Context provider and an IPointRepository
 * provider. get() resolves both providers and passes the results to newInstance, which invokes the
 * constructor.
 */
package pelvivik.monitorbms.activities.developer;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pelvivik.monitorbms.repositories.IPointRepository;

public final class FakeReportGenerator_Factory implements Factory<FakeReportGenerator> {
  private final Provider<Context> contextProvider;

  private final Provider<IPointRepository> pointRepositoryProvider;

  public FakeReportGenerator_Factory(Provider<Context> contextProvider,
      Provider<IPointRepository> pointRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.pointRepositoryProvider = pointRepositoryProvider;
  }

  @Override
  public FakeReportGenerator get() {
    // Context is resolved before the repository on every call, and no result is kept, so each
    // get() returns a freshly constructed generator.
    return newInstance(contextProvider.get(), pointRepositoryProvider.get());
  }

  public static FakeReportGenerator_Factory create(Provider<Context> contextProvider,
      Provider<IPointRepository> pointRepositoryProvider) {
    return new FakeReportGenerator_Factory(contextProvider, pointRepositoryProvider);
  }

  /**
   * Argument order must match the FakeReportGenerator constructor, with the context first and the
   * repository second; swapping them breaks compilation.
   */
  public static FakeReportGenerator newInstance(Context context, IPointRepository pointRepository) {
    return new FakeReportGenerator(context, pointRepository);
  }
}
