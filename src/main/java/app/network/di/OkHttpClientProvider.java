package app.network.di;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import app.auth.TokenAuthenticator;

import app.config3.EventHandler;

import app.network3.CacheControlInterceptor;
import app.network3.EndpointInterceptor;
import app.network3.HeaderInterceptor;
import app.network3.TelemetryInterceptor;
import app.network3.TimeoutInterceptor;

/**
 * Provider for the OkHttp client used by the service-protection network stack.
 */
public final class OkHttpClientProvider implements sj.d_2 {
    public static OkHttpClient provideOkHttpClient(
            final HeaderInterceptor headerInterceptor,
            final EndpointInterceptor endpointInterceptor,
            final TimeoutInterceptor timeoutInterceptor,
            final TelemetryInterceptor telemetryInterceptor,
            final CacheControlInterceptor cacheControlInterceptor,
            final TokenAuthenticator tokenAuthenticator,
            final Cache cache,
            final EventHandler eventHandler) {
        // All eight collaborators go unchanged to the shared ServiceProtectionNetwork instance.
        // That instance assembles the client, and this provider adds no configuration of its own.
        return sj.c_2.c(ServiceProtectionNetwork.INSTANCE.createOkHttpClient(
                headerInterceptor,
                endpointInterceptor,
                timeoutInterceptor,
                telemetryInterceptor,
                cacheControlInterceptor,
                tokenAuthenticator,
                cache,
                eventHandler));
    }
}
