/*
 * Dagger factory that builds a ServiceProtectionReportAbuseApi, through
 * ServiceProtectionNetwork.INSTANCE.createReportAbuseApi, from a Retrofit resolved on each get.
 * checkNotNullFromProvides throws when that returns null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.dalvoza.network.serviceProtection.api.ServiceProtectionReportAbuseApi;

import retrofit2.Retrofit;

public final class ServiceProtectionReportAbuseApiProvider implements Factory<ServiceProtectionReportAbuseApi> {
    private final Provider<Retrofit> retrofitProvider;

    public ServiceProtectionReportAbuseApiProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ServiceProtectionReportAbuseApi get() {
        return provideServiceProtectionReportAbuseApi(retrofitProvider.get());
    }

    /**
     * Static, so the same step can run with a Retrofit already in hand, without the factory.
     */
    public static ServiceProtectionReportAbuseApi provideServiceProtectionReportAbuseApi(final Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(ServiceProtectionNetwork.INSTANCE.createReportAbuseApi(retrofit));
    }
}
