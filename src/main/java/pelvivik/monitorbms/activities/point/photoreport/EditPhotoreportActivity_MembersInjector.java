/*
 * Sets EditPhotoreportActivity's editPhotoreportViewModelFactory field for Dagger, taking a value
 * from the provider each time injectMembers runs.
 */
package pelvivik.monitorbms.activities.point.photoreport;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditPhotoreportActivity_MembersInjector implements MembersInjector<EditPhotoreportActivity> {
  private final Provider<EditPhotoreportViewModelFactory> editPhotoreportViewModelFactoryProvider;

  public EditPhotoreportActivity_MembersInjector(
      Provider<EditPhotoreportViewModelFactory> editPhotoreportViewModelFactoryProvider) {
    this.editPhotoreportViewModelFactoryProvider = editPhotoreportViewModelFactoryProvider;
  }

  public static MembersInjector<EditPhotoreportActivity> create(
      Provider<EditPhotoreportViewModelFactory> editPhotoreportViewModelFactoryProvider) {
    return new EditPhotoreportActivity_MembersInjector(editPhotoreportViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(EditPhotoreportActivity instance) {
    // The field stays null until this runs, so the activity must be injected before it reads the
    // factory.
    injectEditPhotoreportViewModelFactory(instance, editPhotoreportViewModelFactoryProvider.get());
  }

  public static void injectEditPhotoreportViewModelFactory(
      EditPhotoreportActivity instance,
      EditPhotoreportViewModelFactory editPhotoreportViewModelFactory) {
    // This is a direct field assignment, so the field cannot be private.
    instance.editPhotoreportViewModelFactory = editPhotoreportViewModelFactory;
  }
}
