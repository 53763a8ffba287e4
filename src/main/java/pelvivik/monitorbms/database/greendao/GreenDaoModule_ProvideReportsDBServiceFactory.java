/*
 * Dagger factory that supplies ReportsDBService from GreenDaoModule. get() and the static
 * provideReportsDBService both call the module method every time. A null result is rejected with a
 * NullPointerException carrying the message below.
 */
package pelvivik.monitorbms.database.greendao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GreenDaoModule_ProvideReportsDBServiceFactory implements Factory<ReportsDBService> {
    private final GreenDaoModule module;

    public GreenDaoModule_ProvideReportsDBServiceFactory(GreenDaoModule module) {
        this.module = module;
    }

    @Override
    public ReportsDBService get() {
        return provideReportsDBService(module);
    }

    public static GreenDaoModule_ProvideReportsDBServiceFactory create(GreenDaoModule module) {
        return new GreenDaoModule_ProvideReportsDBServiceFactory(module);
    }

    public static ReportsDBService provideReportsDBService(GreenDaoModule instance) {
        return Preconditions.checkNotNull(
                instance.provideReportsDBService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
