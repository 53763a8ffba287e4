/*
 * Builds a PartRepository from RepositoriesModule using current values of Api, Context,
 * AppDatabase and ServerUserSettings providers. get() unwraps the providers in that fixed order
 * and hands them to the static providePartRepository, which makes the module call and rejects a
 * null result. The static create method and the constructor take the same arguments and do the
 * same thing.
 */
package pelvivik.monitorbms.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pelvivik.monitorbms.database.room.AppDatabase;
import pelvivik.monitorbms.network.Api;
import pelvivik.monitorbms.repositories.PartRepository;
import pelvivik.monitorbms.util.ServerUserSettings;

public final class RepositoriesModule_ProvidePartRepositoryFactory implements Factory<PartRepository> {
  private final RepositoriesModule module;

  private final Provider<Api> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  /**
   * Only this factory among its neighbours needs ServerUserSettings, which adds a fifth argument
   * to the module call.
   */
  private final Provider<ServerUserSettings> settingsProvider;

  public RepositoriesModule_ProvidePartRepositoryFactory(RepositoriesModule module,
      Provider<Api> apiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider, Provider<ServerUserSettings> settingsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PartRepository get() {
    // Argument order must match providePartRepository(module, api, context, appDatabase,
    // settings); every provider is queried again on each call, so no value is held between calls.
    return providePartRepository(module, apiProvider.get(), contextProvider.get(), appDatabaseProvider.get(), settingsProvider.get());
  }

  public static RepositoriesModule_ProvidePartRepositoryFactory create(RepositoriesModule module,
      Provider<Api> apiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider, Provider<ServerUserSettings> settingsProvider) {
    return new RepositoriesModule_ProvidePartRepositoryFactory(module, apiProvider, contextProvider, appDatabaseProvider, settingsProvider);
  }

  public static PartRepository providePartRepository(RepositoriesModule instance, Api api,
      Context context, AppDatabase appDatabase, ServerUserSettings settings) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of passing null on.
    return Preconditions.checkNotNull(instance.providePartRepository(api, context, appDatabase, settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
