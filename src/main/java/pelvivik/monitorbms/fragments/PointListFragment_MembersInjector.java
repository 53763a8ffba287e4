/*
 * Injects a ViewModelProvider.Factory into a PointListFragment by writing its viewModelFactory
 * field directly. injectMembers takes a fresh value from the provider and hands it to the static
 * injectViewModelFactory.
 */
package pelvivik.monitorbms.fragments;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PointListFragment_MembersInjector implements MembersInjector<PointListFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public PointListFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PointListFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new PointListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PointListFragment instance) {
    // The provider is read on every injection, so injecting the same fragment twice replaces the
    // field with whatever the provider returns then.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(PointListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Direct field assignment requires viewModelFactory to be visible from this package, so it
    // cannot be private.
    instance.viewModelFactory = viewModelFactory;
  }
}
