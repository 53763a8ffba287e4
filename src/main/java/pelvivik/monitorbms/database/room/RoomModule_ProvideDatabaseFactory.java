/*
 * Dagger factory that supplies an AppDatabase by calling RoomModule.provideDatabase with the
 * Context from the injected provider. create() wraps a provider in a new factory, and the static
 * provideDatabase lets generated code call the module method directly with the same check.
 */
package pelvivik.monitorbms.database.room;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class RoomModule_ProvideDatabaseFactory implements Factory<AppDatabase> {
    private final Provider<Context> contextProvider;

    public RoomModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AppDatabase get() {
        // RoomModule.provideDatabase is unscoped, so every get() builds a new AppDatabase.
        return provideDatabase(contextProvider.get());
    }

    public static RoomModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
        return new RoomModule_ProvideDatabaseFactory(contextProvider);
    }

    public static AppDatabase provideDatabase(Context context) {
        // checkNotNull throws NullPointerException with this message if the module returns null,
        // so no caller ever gets a null database.
        return Preconditions.checkNotNull(RoomModule.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
