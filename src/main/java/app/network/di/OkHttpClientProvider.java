/*
 * Dagger factory for an OkHttpClient: it holds eight providers, resolves all of them on each get,
 * and passes the results to ServiceProtectionNetwork.INSTANCE.createOkHttpClient. Nothing is
 * cached here, so every get calls that method again, and a null result throws from
 * checkNotNullFromProvides.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import app.auth.TokenAuthenticator;

import app.config3.EventHandler;

import app.network3.CacheControlInterceptor;
import app.network3.EndpointInterceptor;
import app.network3.HeaderInterceptor;
import app.network3.TelemetryInterceptor;
import app.network3.TimeoutInterceptor;

public final class OkHttpClientProvider implements Factory<OkHttpClient> {
    private final Provider<HeaderInterceptor> headerInterceptorProvider;
    private final Provider<EndpointInterceptor> endpointInterceptorProvider;
    private final Provider<TimeoutInterceptor> timeoutInterceptorProvider;
    private final Provider<TelemetryInterceptor> telemetryInterceptorProvider;
    private final Provider<CacheControlInterceptor> cacheControlInterceptorProvider;
    private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;
    private final Provider<Cache> cacheProvider;
    private final Provider<EventHandler> eventHandlerProvider;

    /**
     * Only stores the providers; nothing is resolved until get, so a dependency that cannot be
     * created fails there rather than here.
     */
    public OkHttpClientProvider(Provider<HeaderInterceptor> headerInterceptorProvider, Provider<EndpointInterceptor> endpointInterceptorProvider, Provider<TimeoutInterceptor> timeoutInterceptorProvider, Provider<TelemetryInterceptor> telemetryInterceptorProvider, Provider<CacheControlInterceptor> cacheControlInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider, Provider<Cache> cacheProvider, Provider<EventHandler> eventHandlerProvider) {
        this.headerInterceptorProvider = headerInterceptorProvider;
        this.endpointInterceptorProvider = endpointInterceptorProvider;
        this.timeoutInterceptorProvider = timeoutInterceptorProvider;
        this.telemetryInterceptorProvider = telemetryInterceptorProvider;
        this.cacheControlInterceptorProvider = cacheControlInterceptorProvider;
        this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
        this.cacheProvider = cacheProvider;
        this.eventHandlerProvider = eventHandlerProvider;
    }

    @Override
    public OkHttpClient get() {
        // Providers are resolved in argument order, header interceptor first and event handler
        // last. Each has a distinct type, so a reordered argument fails to compile.
        return provideOkHttpClient(headerInterceptorProvider.get(), endpointInterceptorProvider.get(), timeoutInterceptorProvider.get(), telemetryInterceptorProvider.get(), cacheControlInterceptorProvider.get(), tokenAuthenticatorProvider.get(), cacheProvider.get(), eventHandlerProvider.get());
    }

    /**
     * Static, so a caller that already holds the eight dependencies can build the client without
     * providers. How they are wired into the client is decided inside createOkHttpClient.
     */
    public static OkHttpClient provideOkHttpClient(
            final HeaderInterceptor headerInterceptor,
            final EndpointInterceptor endpointInterceptor,
            final TimeoutInterceptor timeoutInterceptor,
            final TelemetryInterceptor telemetryInterceptor,
            final CacheControlInterceptor cacheControlInterceptor,
            final TokenAuthenticator tokenAuthenticator,
            final Cache cache,
            final EventHandler eventHandler) {
        // The arguments mirror createOkHttpClient's parameters one to one.
        return Preconditions.checkNotNullFromProvides(ServiceProtectionNetwork.INSTANCE.createOkHttpClient(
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
