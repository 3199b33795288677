package app.network.di2;

import retrofit2.Retrofit;

import inject.Provider;
import inject.Providers;

public final class RetrofitProvider implements Provider {
    /**
     * Passes the string unchanged to the shared AccountApiProvider instance, then null-checks the
     * result.
     */
    public static Retrofit provideRetrofit(String string) {
        return Providers.checkNotNull(AccountApiProvider.instance.createRetrofit(string));
    }
}
