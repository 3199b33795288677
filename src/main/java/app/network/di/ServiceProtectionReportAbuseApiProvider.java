package app.network.di;

import com.dalvoza.network.serviceProtection.api.ServiceProtectionReportAbuseApi;

import retrofit2.Retrofit;

public final class ServiceProtectionReportAbuseApiProvider implements sj.d_2 {
    /**
     * Creates the report-abuse API from whichever Retrofit the graph supplies.
     */
    public static ServiceProtectionReportAbuseApi provideServiceProtectionReportAbuseApi(final Retrofit retrofit) {
        return sj.c_2.c(ServiceProtectionNetwork.INSTANCE.createReportAbuseApi(retrofit));
    }
}
