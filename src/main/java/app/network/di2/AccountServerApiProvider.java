/*
 * Dagger factory that builds an AccountServerApi from the Retrofit it receives, through
 * AccountApiProvider.createAccountApi.
 */
package app.network.di2;

import com.dalvoza.network.api.AccountServerApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountServerApiProvider implements Factory<AccountServerApi> {
    private final Provider<Retrofit> retrofitProvider;

    public AccountServerApiProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public AccountServerApi get() {
        // Resolves Retrofit from its provider on every call; the factory keeps no instance of its
        // own.
        return provideAccountServerApi(retrofitProvider.get());
    }

    public static AccountServerApi provideAccountServerApi(Retrofit retrofit) {
        // A null from createAccountApi throws NullPointerException here, because the binding is
        // not nullable.
        return Preconditions.checkNotNullFromProvides(AccountApiProvider.INSTANCE.createAccountApi(retrofit));
    }
}
