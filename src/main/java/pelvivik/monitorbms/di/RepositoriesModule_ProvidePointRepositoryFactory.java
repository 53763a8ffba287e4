/*
 * Builds an IPointRepository by reading PelvivikApi, Context and AppDatabase from their providers
 * and passing them to RepositoriesModule. The static providePointRepository wraps the module call
 * in a null check, and get() delegates to it, so direct static callers and Dagger-driven callers
 * get identical behaviour.
 */
package pelvivik.monitorbms.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.pelvivik.monitorbms.client.PelvivikApi;

import pelvivik.monitorbms.database.room.AppDatabase;
import pelvivik.monitorbms.repositories.IPointRepository;

/**
 * Supplies IPointRepository through PelvivikApi rather than the Api used by the sibling factories.
 * Every get() queries each provider again.
 */
public final class RepositoriesModule_ProvidePointRepositoryFactory implements Factory<IPointRepository> {
  private final RepositoriesModule module;

  private final Provider<PelvivikApi> pelvivikApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RepositoriesModule_ProvidePointRepositoryFactory(RepositoriesModule module,
      Provider<PelvivikApi> pelvivikApiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.pelvivikApiProvider = pelvivikApiProvider;
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public IPointRepository get() {
    // Values are passed in the same order the module method declares, PelvivikApi first; a
    // provider that throws makes get() throw before the module is called.
    return providePointRepository(module, pelvivikApiProvider.get(), contextProvider.get(), appDatabaseProvider.get());
  }

  public static RepositoriesModule_ProvidePointRepositoryFactory create(RepositoriesModule module,
      Provider<PelvivikApi> pelvivikApiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RepositoriesModule_ProvidePointRepositoryFactory(module, pelvivikApiProvider, contextProvider, appDatabaseProvider);
  }

  public static IPointRepository providePointRepository(RepositoriesModule instance,
      PelvivikApi pelvivikApi, Context context, AppDatabase appDatabase) {
    // A null from the module method triggers a NullPointerException with this message rather than
    // a null repository.
    return Preconditions.checkNotNull(instance.providePointRepository(pelvivikApi, context, appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
