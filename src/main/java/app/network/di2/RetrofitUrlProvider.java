/*
 * Dagger factory for a Retrofit built from an OkHttpClient, a java.net.URL and a Gson through
 * NetworkProviders.provideRetrofit. It is the URL counterpart of RetrofitStringProvider.
 */
package app.network.di2;

import com.google.gson.Gson;

import java.net.URL;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitUrlProvider implements Factory<Retrofit> {
    private final Provider<OkHttpClient> okHttpClientProvider;
    /**
     * Supplies the base as a java.net.URL rather than as a String.
     */
    private final Provider<URL> uRLProvider;
    private final Provider<Gson> gsonProvider;

    public RetrofitUrlProvider(Provider<OkHttpClient> okHttpClientProvider, Provider<URL> uRLProvider, Provider<Gson> gsonProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.uRLProvider = uRLProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofitForUrl(okHttpClientProvider.get(), uRLProvider.get(), gsonProvider.get());
    }

    public static Retrofit provideRetrofitForUrl(OkHttpClient okHttpClient, URL uRL, Gson gson) {
        // The method is named provideRetrofitForUrl but delegates to
        // NetworkProviders.provideRetrofit; a null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(NetworkProviders.INSTANCE.provideRetrofit(okHttpClient, uRL, gson));
    }
}
