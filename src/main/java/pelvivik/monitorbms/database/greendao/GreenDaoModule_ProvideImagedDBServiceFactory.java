/*
 * Dagger factory that supplies ImageDBService by asking GreenDaoModule on each get(). Because the
 * provider method is not marked @Nullable, a null result from the module becomes a
 * NullPointerException carrying the message shown.
 */
package pelvivik.monitorbms.database.greendao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GreenDaoModule_ProvideImagedDBServiceFactory implements Factory<ImageDBService> {
  private final GreenDaoModule module;

  public GreenDaoModule_ProvideImagedDBServiceFactory(GreenDaoModule module) {
    this.module = module;
  }

  @Override
  public ImageDBService get() {
    return provideImagedDBService(module);
  }

  public static GreenDaoModule_ProvideImagedDBServiceFactory create(GreenDaoModule module) {
    return new GreenDaoModule_ProvideImagedDBServiceFactory(module);
  }

  public static ImageDBService provideImagedDBService(GreenDaoModule instance) {
    return Preconditions.checkNotNull(
        instance.provideImagedDBService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
