/*
 * Supplies CallManagerImpl instances for Dagger. On every get it takes the App from its provider
 * and passes it to the static AppProvidesModule.provideCallManager. This class holds no cached
 * instance, so each get calls the module method again.
 */
package pelvivik.monitorbms.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.network.CallManagerImpl;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class AppProvidesModule_ProvideCallManagerFactory implements Factory<CallManagerImpl> {
    private final Provider<App> appProvider;

    public AppProvidesModule_ProvideCallManagerFactory(Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public CallManagerImpl get() {
        return provideCallManager(appProvider.get());
    }

    public static AppProvidesModule_ProvideCallManagerFactory create(Provider<App> appProvider) {
        return new AppProvidesModule_ProvideCallManagerFactory(appProvider);
    }

    // Static entry point usable without a factory instance. A null result throws
    // NullPointerException with the given message.
    public static CallManagerImpl provideCallManager(App app) {
        return Preconditions.checkNotNull(AppProvidesModule.provideCallManager(app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
