/*
 * Dagger MembersInjector that sets AddPartFragment's two injected fields, the view model and the
 * recommended-part-reason repository. Both values come from providers captured at construction.
 * injectMembers takes one instance from each provider per call and assigns the fields directly, so
 * the fields are set only after the fragment object already exists.
 */
package pelvivik.monitorbms.activities.point.issues;

import dagger.MembersInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository;

public final class AddPartFragment_MembersInjector implements MembersInjector<AddPartFragment> {
  private final Provider<AddPartViewModel> addPartViewModelProvider;

  private final Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider;

  public AddPartFragment_MembersInjector(
      Provider<AddPartViewModel> addPartViewModelProvider,
      Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider) {
    this.addPartViewModelProvider = addPartViewModelProvider;
    this.recommendedPartReasonRepositoryProvider = recommendedPartReasonRepositoryProvider;
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static MembersInjector<AddPartFragment> create(
      Provider<AddPartViewModel> addPartViewModelProvider,
      Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider) {
    return new AddPartFragment_MembersInjector(addPartViewModelProvider, recommendedPartReasonRepositoryProvider);
  }

  @Override
  public void injectMembers(AddPartFragment instance) {
    // The provider is asked again on every call; whether it returns the same instance each time
    // depends on how that provider is scoped.
    injectAddPartViewModel(instance, addPartViewModelProvider.get());
    injectRecommendedPartReasonRepository(instance, recommendedPartReasonRepositoryProvider.get());
  }

  public static void injectAddPartViewModel(AddPartFragment instance,
      AddPartViewModel addPartViewModel) {
    instance.addPartViewModel = addPartViewModel;
  }

  public static void injectRecommendedPartReasonRepository(AddPartFragment instance,
      RecommendedPartReasonRepository recommendedPartReasonRepository) {
    instance.recommendedPartReasonRepository = recommendedPartReasonRepository;
  }
}
