/*
 * Dagger factory for the OkHttpClient: get() obtains an endpoint interceptor and a telemetry
 * interceptor from their providers and passes both to provideOkHttpClient, which delegates to
 * NetworkModule.createHttpClient. A null client from NetworkModule fails in
 * Preconditions.checkNotNullFromProvides instead of being injected.
 */
package app.network2;

import okhttp3.OkHttpClient;

import app.network3.EndpointInterceptor;
import app.network3.TelemetryInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OkHttpClientModule implements Factory<OkHttpClient> {
  private final Provider<EndpointInterceptor> endpointInterceptorProvider;

  private final Provider<TelemetryInterceptor> telemetryInterceptorProvider;

  /**
   * Both providers are stored as given; they are first used in get(), not in the constructor.
   */
  public OkHttpClientModule(Provider<EndpointInterceptor> endpointInterceptorProvider, Provider<TelemetryInterceptor> telemetryInterceptorProvider) {
    this.endpointInterceptorProvider = endpointInterceptorProvider;
    this.telemetryInterceptorProvider = telemetryInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(endpointInterceptorProvider.get(), telemetryInterceptorProvider.get());
  }

  public static OkHttpClientModule create(Provider<EndpointInterceptor> endpointInterceptorProvider, Provider<TelemetryInterceptor> telemetryInterceptorProvider) {
    return new OkHttpClientModule(endpointInterceptorProvider, telemetryInterceptorProvider);
  }

  /**
   * Builds the client from both interceptors via NetworkModule.createHttpClient and returns it
   * through Preconditions.checkNotNullFromProvides.
   */
  public static OkHttpClient provideOkHttpClient(EndpointInterceptor endpointInterceptor,
      TelemetryInterceptor telemetryInterceptor){

    // Both interceptors go straight to NetworkModule; this method adds no checks of its own before
    // the client is built.
    OkHttpClient okHttpClient = NetworkModule.INSTANCE.createHttpClient(endpointInterceptor, telemetryInterceptor);
    return Preconditions.checkNotNullFromProvides(okHttpClient);
  }
}
