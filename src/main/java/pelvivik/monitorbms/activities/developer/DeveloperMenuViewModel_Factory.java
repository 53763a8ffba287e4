/*
 * Builds DeveloperMenuViewModel instances for Dagger: get() asks the stored provider for a
 * FakeReportGenerator and passes it to newInstance, which calls the constructor.
 */
package pelvivik.monitorbms.activities.developer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeveloperMenuViewModel_Factory implements Factory<DeveloperMenuViewModel> {
  private final Provider<FakeReportGenerator> fakeReportGeneratorProvider;

  public DeveloperMenuViewModel_Factory(Provider<FakeReportGenerator> fakeReportGeneratorProvider) {
    this.fakeReportGeneratorProvider = fakeReportGeneratorProvider;
  }

  @Override
  public DeveloperMenuViewModel get() {
    // Nothing is cached here, so each get() yields a new view model.
    return newInstance(fakeReportGeneratorProvider.get());
  }

  public static DeveloperMenuViewModel_Factory create(
      Provider<FakeReportGenerator> fakeReportGeneratorProvider) {
    return new DeveloperMenuViewModel_Factory(fakeReportGeneratorProvider);
  }

  /**
   * Being static, it lets callers that already hold a FakeReportGenerator build the view model
   * without any provider.
   */
  public static DeveloperMenuViewModel newInstance(FakeReportGenerator fakeReportGenerator) {
    return new DeveloperMenuViewModel(fakeReportGenerator);
  }
}
