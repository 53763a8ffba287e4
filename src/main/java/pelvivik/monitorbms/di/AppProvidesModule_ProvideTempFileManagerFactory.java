/*
 * Feeds TempFileManager into the Dagger graph. On each get it resolves App from its provider and
 * passes it to the static AppProvidesModule.provideTempFileManager.
 */
package pelvivik.monitorbms.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.pelvivik.android.io.TempFileManager;

import pelvivik.monitorbms.App;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class AppProvidesModule_ProvideTempFileManagerFactory implements Factory<TempFileManager> {
    private final Provider<App> appProvider;

    public AppProvidesModule_ProvideTempFileManagerFactory(Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public TempFileManager get() {
        return provideTempFileManager(appProvider.get());
    }

    // create returns a new factory around the same provider; it adds no caching or checks.
    public static AppProvidesModule_ProvideTempFileManagerFactory create(Provider<App> appProvider) {
        return new AppProvidesModule_ProvideTempFileManagerFactory(appProvider);
    }

    // Throws NullPointerException when the module method returns null.
    public static TempFileManager provideTempFileManager(App app) {
        return Preconditions.checkNotNull(AppProvidesModule.provideTempFileManager(app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
