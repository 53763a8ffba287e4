/*
 * Builds ServerUserSettings for injection. Each get fetches the App from appProvider and delegates
 * to the static AppProvidesModule.provideServerUserSettigs. The result is returned unchanged
 * unless it is null.
 */
package pelvivik.monitorbms.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.util.ServerUserSettings;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class AppProvidesModule_ProvideServerUserSettigsFactory implements Factory<ServerUserSettings> {
    // Held as a Provider, so the App is resolved lazily at each get, not when this factory is
    // built.
    private final Provider<App> appProvider;

    public AppProvidesModule_ProvideServerUserSettigsFactory(Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public ServerUserSettings get() {
        return provideServerUserSettigs(appProvider.get());
    }

    public static AppProvidesModule_ProvideServerUserSettigsFactory create(Provider<App> appProvider) {
        return new AppProvidesModule_ProvideServerUserSettigsFactory(appProvider);
    }

    // A null result from the module method raises NullPointerException here.
    public static ServerUserSettings provideServerUserSettigs(App app) {
        return Preconditions.checkNotNull(AppProvidesModule.provideServerUserSettigs(app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
