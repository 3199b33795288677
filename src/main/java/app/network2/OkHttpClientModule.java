package app.network2;

import okhttp3.OkHttpClient;

import app.network3.EndpointInterceptor;
import app.network3.TelemetryInterceptor;
import di.Provider;
import di.Providers;

public final class OkHttpClientModule implements Provider {

  /**
   * Builds the client from both interceptors via NetworkModule.createHttpClient and returns it
   * through Providers.checkNotNull.
   */
  public static OkHttpClient provideOkHttpClient(EndpointInterceptor endpointInterceptor,
      TelemetryInterceptor telemetryInterceptor){

    OkHttpClient okHttpClient = NetworkModule.INSTANCE.createHttpClient(endpointInterceptor, telemetryInterceptor);
    return Providers.checkNotNull(okHttpClient);
  }
}
