/*
 * Builds an IssueAttachmentTypeRepository by holding providers for Api, Context and AppDatabase
 * and passing their current values to RepositoriesModule each time get() runs. The instance get()
 * only unwraps the providers, while the static provideIssueAttachmentTypesRepository makes the
 * module call and checks its result, so both paths give the same non-null guarantee.
 */
package pelvivik.monitorbms.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pelvivik.monitorbms.database.room.AppDatabase;
import pelvivik.monitorbms.database.room.IssueAttachmentTypeRepository;
import pelvivik.monitorbms.network.Api;

public final class RepositoriesModule_ProvideIssueAttachmentTypesRepositoryFactory implements Factory<IssueAttachmentTypeRepository> {
  private final RepositoriesModule module;

  private final Provider<Api> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RepositoriesModule_ProvideIssueAttachmentTypesRepositoryFactory(RepositoriesModule module,
      Provider<Api> apiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public IssueAttachmentTypeRepository get() {
    // Nothing is cached here: every call reads all three providers again and calls the module
    // method again, so any sharing of the repository has to come from the providers or the module.
    return provideIssueAttachmentTypesRepository(module, apiProvider.get(), contextProvider.get(), appDatabaseProvider.get());
  }

  public static RepositoriesModule_ProvideIssueAttachmentTypesRepositoryFactory create(
      RepositoriesModule module, Provider<Api> apiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RepositoriesModule_ProvideIssueAttachmentTypesRepositoryFactory(module, apiProvider, contextProvider, appDatabaseProvider);
  }

  public static IssueAttachmentTypeRepository provideIssueAttachmentTypesRepository(
      RepositoriesModule instance, Api api, Context context, AppDatabase appDatabase) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // method returns null, so callers never receive a null repository.
    return Preconditions.checkNotNull(instance.provideIssueAttachmentTypesRepository(api, context, appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
