package app.network.di2;

import com.dalvoza.network.api.AccountServerApi;

import retrofit2.Retrofit;

import inject.Provider;
import inject.Providers;

public final class AccountServerApiProvider implements Provider {
    /**
     * Builds the API from the given Retrofit through AccountApiProvider, then null-checks the
     * result.
     */
    public static AccountServerApi provideAccountServerApi(Retrofit retrofit) {
        return Providers.checkNotNull(AccountApiProvider.instance.createAccountApi(retrofit));
    }
}
