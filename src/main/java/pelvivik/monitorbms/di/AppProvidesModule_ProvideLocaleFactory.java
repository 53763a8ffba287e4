/*
 * Provides a Locale to the graph. get pulls the App from the held provider and hands it to the
 * static AppProvidesModule.provideLocale, keeping no instance between calls.
 */
package pelvivik.monitorbms.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

import pelvivik.monitorbms.App;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class AppProvidesModule_ProvideLocaleFactory implements Factory<Locale> {
    private final Provider<App> appProvider;

    public AppProvidesModule_ProvideLocaleFactory(Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public Locale get() {
        return provideLocale(appProvider.get());
    }

    public static AppProvidesModule_ProvideLocaleFactory create(Provider<App> appProvider) {
        return new AppProvidesModule_ProvideLocaleFactory(appProvider);
    }

    // Rejects a null Locale by throwing NullPointerException, since the provides method is not
    // marked @Nullable.
    public static Locale provideLocale(App app) {
        return Preconditions.checkNotNull(AppProvidesModule.provideLocale(app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
