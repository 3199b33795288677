package app.network.di;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Provider for the Retrofit instance built from the given client and base URL.
 */
public final class RetrofitFactory implements sj.d_2 {
    public static Retrofit provideRetrofit(final OkHttpClient okHttpClient,
                                           final String baseUrl) {
        // The shared ServiceProtectionNetwork instance builds the Retrofit; this class adds
        // nothing.
        return sj.c_2.c(ServiceProtectionNetwork.INSTANCE.createRetrofit(okHttpClient, baseUrl));
    }
}
