package app.network.di;

import retrofit2.Retrofit;

/**
 * Provider for a Retrofit built only from an API base path, with no client passed in.
 */
public final class DefaultRetrofitProvider implements sj.d_2 {
    public static Retrofit provideRetrofit(final String apiBasePath) {
        return sj.c_2.c(ServiceProtectionNetwork.INSTANCE.createDefaultRetrofit(apiBasePath));
    }
}
