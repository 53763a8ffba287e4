/*
 * Assigns a DeveloperMenuViewModel into a DeveloperActivity field for Dagger. injectMembers pulls
 * a value from the stored provider and hands it to the static injectMDeveloperMenuViewModel, which
 * writes the field directly.
 */
package pelvivik.monitorbms.activities.developer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeveloperActivity_MembersInjector implements MembersInjector<DeveloperActivity> {
  private final Provider<DeveloperMenuViewModel> mDeveloperMenuViewModelProvider;

  public DeveloperActivity_MembersInjector(
      Provider<DeveloperMenuViewModel> mDeveloperMenuViewModelProvider) {
    this.mDeveloperMenuViewModelProvider = mDeveloperMenuViewModelProvider;
  }

  public static MembersInjector<DeveloperActivity> create(
      Provider<DeveloperMenuViewModel> mDeveloperMenuViewModelProvider) {
    return new DeveloperActivity_MembersInjector(mDeveloperMenuViewModelProvider);
  }

  @Override
  public void injectMembers(DeveloperActivity instance) {
    // The provider is queried anew on every injection, so whether activities share one view model
    // depends on how its binding is scoped.
    injectMDeveloperMenuViewModel(instance, mDeveloperMenuViewModelProvider.get());
  }

  public static void injectMDeveloperMenuViewModel(DeveloperActivity instance,
      DeveloperMenuViewModel mDeveloperMenuViewModel) {
    // This is a plain field assignment, so mDeveloperMenuViewModel must stay visible to this
    // package and cannot be private.
    instance.mDeveloperMenuViewModel = mDeveloperMenuViewModel;
  }
}
