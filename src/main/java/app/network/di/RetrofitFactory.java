/*
 * Dagger factory that combines the injected OkHttpClient and base-URL string into a Retrofit via
 * ServiceProtectionNetwork.INSTANCE.createRetrofit. Each get resolves the client first and then
 * the URL. A null Retrofit throws through checkNotNullFromProvides.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<String> baseUrlProvider;

    public RetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(okHttpClientProvider.get(), baseUrlProvider.get());
    }

    /**
     * Usable directly when both values are already at hand.
     */
    public static Retrofit provideRetrofit(final OkHttpClient okHttpClient,
                                           final String baseUrl) {
        return Preconditions.checkNotNullFromProvides(ServiceProtectionNetwork.INSTANCE.createRetrofit(okHttpClient, baseUrl));
    }
}
