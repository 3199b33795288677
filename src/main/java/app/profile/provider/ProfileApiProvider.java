package app.profile.provider;

import com.dalvoza.profile.data.api.ProfileApi;

import retrofit2.Retrofit;

import inject.Provider;
import inject.Providers;

public final class ProfileApiProvider implements Provider {
    /**
     * Builds ProfileApi from whichever Retrofit is injected, then null-checks it.
     */
    public static ProfileApi provideProfileApi(Retrofit retrofit) {
        return Providers.checkNotNull(ProfileApiFactory.instance.createProfileApi(retrofit));
    }
}
