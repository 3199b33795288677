package app.network.di;

import com.dalvoza.network.serviceProtection.api.ServiceProtectionApi;

import retrofit2.Retrofit;

public final class ServiceProtectionApiProvider implements sj.d_2 {
    /**
     * Creates the API from whichever Retrofit the graph supplies.
     */
    public static ServiceProtectionApi provideServiceProtectionApi(final Retrofit retrofit) {
        return sj.c_2.c(ServiceProtectionNetwork.INSTANCE.createServiceProtectionApi(retrofit));
    }
}
