package app.network.di2;

import com.google.gson.Gson;

import java.net.URL;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import inject.Provider;
import inject.Providers;

public final class RetrofitUrlProvider implements Provider {
    /**
     * Takes the base address as a URL. RetrofitStringProvider is the String counterpart.
     */
    public static Retrofit provideRetrofitForUrl(OkHttpClient okHttpClient, URL uRL, Gson gson) {
        return Providers.checkNotNull(NetworkProviders.instance.provideRetrofit(okHttpClient, uRL, gson));
    }
}
