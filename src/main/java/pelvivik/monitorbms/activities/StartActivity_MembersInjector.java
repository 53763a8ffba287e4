/*
 * Sets StartActivity's registryEntitiesUpdater field. The constructor or create stores the
 * provider. Each injectMembers call takes one instance from it through get() and hands that
 * instance to the static setter, which writes the field directly.
 */
package pelvivik.monitorbms.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.database.RegistryEntitiesUpdater;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StartActivity_MembersInjector implements MembersInjector<StartActivity> {
  private final Provider<RegistryEntitiesUpdater> registryEntitiesUpdaterProvider;

  public StartActivity_MembersInjector(
      Provider<RegistryEntitiesUpdater> registryEntitiesUpdaterProvider) {
    this.registryEntitiesUpdaterProvider = registryEntitiesUpdaterProvider;
  }

  public static MembersInjector<StartActivity> create(
      Provider<RegistryEntitiesUpdater> registryEntitiesUpdaterProvider) {
    return new StartActivity_MembersInjector(registryEntitiesUpdaterProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    // Calls get() once per injection, so the provider's scope decides whether several activities
    // share one updater.
    injectRegistryEntitiesUpdater(instance, registryEntitiesUpdaterProvider.get());
  }

  public static void injectRegistryEntitiesUpdater(StartActivity instance,
      RegistryEntitiesUpdater registryEntitiesUpdater) {
    instance.registryEntitiesUpdater = registryEntitiesUpdater;
  }
}
