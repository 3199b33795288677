/*
 * Dagger factory for a Retrofit built from an OkHttpClient, a String and a Gson, which are handed
 * to NetworkProviders.provideRetrofitForUrl. It is the String counterpart of RetrofitUrlProvider,
 * which takes a java.net.URL and calls provideRetrofit instead.
 */
package app.network.di2;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitStringProvider implements Factory<Retrofit> {
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<String> stringProvider;
    private final Provider<Gson> gsonProvider;

    public RetrofitStringProvider(Provider<OkHttpClient> okHttpClientProvider, Provider<String> stringProvider, Provider<Gson> gsonProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.stringProvider = stringProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit get() {
        // All three dependencies are resolved on every call, in the module method's parameter
        // order.
        return provideRetrofitForString(okHttpClientProvider.get(), stringProvider.get(), gsonProvider.get());
    }

    public static Retrofit provideRetrofitForString(OkHttpClient okHttpClient, String string, Gson gson) {
        // The module method called here is provideRetrofitForUrl even though the input is a
        // String; a null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(NetworkProviders.INSTANCE.provideRetrofitForUrl(okHttpClient, string, gson));
    }
}
