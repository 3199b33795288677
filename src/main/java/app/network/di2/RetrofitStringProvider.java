package app.network.di2;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import inject.Provider;
import inject.Providers;

public final class RetrofitStringProvider implements Provider {
    /**
     * Takes the base address as a String and forwards it to provideRetrofitForUrl.
     */
    public static Retrofit provideRetrofitForString(OkHttpClient okHttpClient, String string, Gson gson) {
        return Providers.checkNotNull(NetworkProviders.instance.provideRetrofitForUrl(okHttpClient, string, gson));
    }
}
