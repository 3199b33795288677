/*
 * Dagger factory that resolves the base-path string on every get and turns it into a Retrofit
 * through ServiceProtectionNetwork.INSTANCE.createDefaultRetrofit. A null result throws through
 * checkNotNullFromProvides.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DefaultRetrofitProvider implements Factory<Retrofit> {
    private final Provider<String> apiBasePathProvider;

    public DefaultRetrofitProvider(Provider<String> apiBasePathProvider) {
        this.apiBasePathProvider = apiBasePathProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(apiBasePathProvider.get());
    }

    public static Retrofit provideRetrofit(final String apiBasePath) {
        return Preconditions.checkNotNullFromProvides(ServiceProtectionNetwork.INSTANCE.createDefaultRetrofit(apiBasePath));
    }
}
