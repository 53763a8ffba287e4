/*
 * Builds a RecommendedPartReasonRepository from RepositoriesModule using fresh values from the
 * Api, Context and AppDatabase providers on each request. get() only unwraps the providers; the
 * static provideRecommendedPartReasonsRepository performs the module call and refuses a null
 * result, so the two entry points share one check.
 */
package pelvivik.monitorbms.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pelvivik.monitorbms.database.room.AppDatabase;
import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository;
import pelvivik.monitorbms.network.Api;

public final class RepositoriesModule_ProvideRecommendedPartReasonsRepositoryFactory implements Factory<RecommendedPartReasonRepository> {
  private final RepositoriesModule module;

  private final Provider<Api> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RepositoriesModule_ProvideRecommendedPartReasonsRepositoryFactory(
      RepositoriesModule module, Provider<Api> apiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RecommendedPartReasonRepository get() {
    // Each call re-queries the three providers and calls the module again, so whether callers
    // share one repository depends on the providers and the module, not on this class.
    return provideRecommendedPartReasonsRepository(module, apiProvider.get(), contextProvider.get(), appDatabaseProvider.get());
  }

  public static RepositoriesModule_ProvideRecommendedPartReasonsRepositoryFactory create(
      RepositoriesModule module, Provider<Api> apiProvider, Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RepositoriesModule_ProvideRecommendedPartReasonsRepositoryFactory(module, apiProvider, contextProvider, appDatabaseProvider);
  }

  public static RecommendedPartReasonRepository provideRecommendedPartReasonsRepository(
      RepositoriesModule instance, Api api, Context context, AppDatabase appDatabase) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideRecommendedPartReasonsRepository(api, context, appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
