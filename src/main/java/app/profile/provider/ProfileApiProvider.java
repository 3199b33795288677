/*
 * Dagger factory that turns a Retrofit into a ProfileApi through
 * ProfileApiFactory.createProfileApi.
 */
package app.profile.provider;

import com.dalvoza.profile.data.api.ProfileApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileApiProvider implements Factory<ProfileApi> {
    private final Provider<Retrofit> retrofitProvider;

    public ProfileApiProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ProfileApi get() {
        // Retrofit is resolved on every call; which Retrofit binding arrives depends on how this
        // provider was wired.
        return provideProfileApi(retrofitProvider.get());
    }

    public static ProfileApi provideProfileApi(Retrofit retrofit) {
        // A null from createProfileApi throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(ProfileApiFactory.INSTANCE.createProfileApi(retrofit));
    }
}
