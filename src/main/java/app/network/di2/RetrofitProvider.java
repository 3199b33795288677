/*
 * Dagger factory that builds a Retrofit from a single String through
 * AccountApiProvider.createRetrofit, with no OkHttpClient or Gson dependency.
 */
package app.network.di2;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitProvider implements Factory<Retrofit> {
    private final Provider<String> stringProvider;

    public RetrofitProvider(Provider<String> stringProvider) {
        this.stringProvider = stringProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(stringProvider.get());
    }

    public static Retrofit provideRetrofit(String string) {
        // A null from createRetrofit throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(AccountApiProvider.INSTANCE.createRetrofit(string));
    }
}
