/*
 * Turns an Api into a PelvivikApi. get resolves the Api from apiProvider, then calls the
 * NetworkModule instance's providePelvivikApi with it. Each request therefore first obtains the
 * Api through its own provider.
 */
package pelvivik.monitorbms.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.pelvivik.monitorbms.client.PelvivikApi;

import pelvivik.monitorbms.network.Api;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class NetworkModule_ProvidePelvivikApiFactory implements Factory<PelvivikApi> {
    private final NetworkModule module;

    // A Provider rather than a value, so the Api is resolved only when get runs.
    private final Provider<Api> apiProvider;

    public NetworkModule_ProvidePelvivikApiFactory(NetworkModule module, Provider<Api> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }

    @Override
    public PelvivikApi get() {
        return providePelvivikApi(module, apiProvider.get());
    }

    // Like the constructor, create only stores the module and provider; nothing is resolved until
    // get.
    public static NetworkModule_ProvidePelvivikApiFactory create(NetworkModule module,
                                                                 Provider<Api> apiProvider) {
        return new NetworkModule_ProvidePelvivikApiFactory(module, apiProvider);
    }

    public static PelvivikApi providePelvivikApi(NetworkModule instance, Api api) {
        // Throws NullPointerException with this message when NetworkModule.providePelvivikApi
        // returns null for the given Api.
        return Preconditions.checkNotNull(instance.providePelvivikApi(api), "Cannot return null from a non-@Nullable @Provides method");
    }
}
