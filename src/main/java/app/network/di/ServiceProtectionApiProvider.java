/*
 * Dagger factory that obtains a Retrofit from its provider on each get and hands it to
 * ServiceProtectionNetwork.INSTANCE.createServiceProtectionApi. A null result throws from
 * checkNotNullFromProvides instead of being injected.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.dalvoza.network.serviceProtection.api.ServiceProtectionApi;

import retrofit2.Retrofit;

public final class ServiceProtectionApiProvider implements Factory<ServiceProtectionApi> {
    private final Provider<Retrofit> retrofitProvider;

    public ServiceProtectionApiProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ServiceProtectionApi get() {
        return provideServiceProtectionApi(retrofitProvider.get());
    }

    public static ServiceProtectionApi provideServiceProtectionApi(final Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(ServiceProtectionNetwork.INSTANCE.createServiceProtectionApi(retrofit));
    }
}
