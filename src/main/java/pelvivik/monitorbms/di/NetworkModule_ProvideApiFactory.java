/*
 * Creates the Api for the graph from a NetworkModule instance and an application Context. get
 * resolves the context from its provider and calls the module's provideApi with it. The resulting
 * Api is what NetworkModule_ProvidePelvivikApiFactory consumes through a Provider<Api>.
 */
package pelvivik.monitorbms.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pelvivik.monitorbms.network.Api;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class NetworkModule_ProvideApiFactory implements Factory<Api> {
    private final NetworkModule module;

    // The wildcard type lets a provider of any Context subtype be supplied; one value is read per
    // get.
    private final Provider<? extends Context> applicationContextProvider;

    public NetworkModule_ProvideApiFactory(NetworkModule module,
                                           Provider<? extends Context> applicationContextProvider) {
        this.module = module;
        this.applicationContextProvider = applicationContextProvider;
    }

    @Override
    public Api get() {
        return provideApi(module, applicationContextProvider.get());
    }

    public static NetworkModule_ProvideApiFactory create(
            NetworkModule module,
            Provider<? extends Context> applicationContextProvider) {
        return new NetworkModule_ProvideApiFactory(module, applicationContextProvider);
    }

    // Static form for callers that already hold the module and the context.
    public static Api provideApi(NetworkModule instance, Context applicationContext) {
        // A null Api from NetworkModule.provideApi throws NullPointerException here, so
        // PelvivikApi construction never receives null from this path.
        return Preconditions.checkNotNull(instance.provideApi(applicationContext), "Cannot return null from a non-@Nullable @Provides method");
    }
}
