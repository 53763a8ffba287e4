/*
 * Dagger Factory that builds an AddPartViewModel from a PartRepository and a
 * RecommendedPartReasonRepository. get() takes both dependencies from their providers on every
 * call and hands them to newInstance, so each call constructs a new view model.
 */
package pelvivik.monitorbms.activities.point.issues;

import dagger.internal.Factory;

import javax.inject.Provider;

import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository;
import pelvivik.monitorbms.repositories.PartRepository;

public final class AddPartViewModel_Factory implements Factory<AddPartViewModel> {
  private final Provider<PartRepository> partRepositoryProvider;

  private final Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider;

  public AddPartViewModel_Factory(Provider<PartRepository> partRepositoryProvider,
      Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider) {
    this.partRepositoryProvider = partRepositoryProvider;
    this.recommendedPartReasonRepositoryProvider = recommendedPartReasonRepositoryProvider;
  }

  @Override
  public AddPartViewModel get() {
    return newInstance(partRepositoryProvider.get(), recommendedPartReasonRepositoryProvider.get());
  }

  public static AddPartViewModel_Factory create(Provider<PartRepository> partRepositoryProvider,
      Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider) {
    return new AddPartViewModel_Factory(partRepositoryProvider, recommendedPartReasonRepositoryProvider);
  }

  /**
   * Creates the view model from dependencies already in hand, without going through the providers.
   * The argument order matches the AddPartViewModel constructor.
   */
  public static AddPartViewModel newInstance(PartRepository partRepository,
      RecommendedPartReasonRepository recommendedPartReasonRepository) {
    return new AddPartViewModel(partRepository, recommendedPartReasonRepository);
  }
}
