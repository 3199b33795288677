/*
 * Dagger factory that assembles a caching OkHttpClient. get() resolves five interceptors, a
 * TokenAuthenticator, a Cache and an EventHandler, then hands all eight to
 * NetworkProviders.provideOkHttpClient, which does the building. It mirrors
 * OkHttpClientNoCacheProvider, and the extra Cache dependency is the only difference between them.
 * Each get() resolves every provider again, so whether instances are shared depends on how those
 * providers are bound.
 */
package app.network.di2;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import app.auth.TokenAuthenticator;
import app.config3.EventHandler;
import app.network3.CacheControlInterceptor;
import app.network3.EndpointInterceptor;
import app.network3.HeaderInterceptor;
import app.network3.TelemetryInterceptor;
import app.network3.TimeoutInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OkHttpClientProvider implements Factory<OkHttpClient> {
    private final Provider<HeaderInterceptor> headerInterceptorProvider;
    private final Provider<EndpointInterceptor> endpointInterceptorProvider;
    private final Provider<TimeoutInterceptor> timeoutInterceptorProvider;
    private final Provider<TelemetryInterceptor> telemetryInterceptorProvider;
    private final Provider<CacheControlInterceptor> cacheControlInterceptorProvider;
    private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;
    /**
     * The one dependency the no-cache variant lacks. It is resolved with the others and passed to
     * the module just before the EventHandler.
     */
    private final Provider<Cache> cacheProvider;
    private final Provider<EventHandler> eventHandlerProvider;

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
        // All eight providers are resolved on every call, in provideOkHttpClient's parameter
        // order; a failure in any provider stops the build before the module is called.
        return provideOkHttpClient(headerInterceptorProvider.get(), endpointInterceptorProvider.get(), timeoutInterceptorProvider.get(), telemetryInterceptorProvider.get(), cacheControlInterceptorProvider.get(), tokenAuthenticatorProvider.get(), cacheProvider.get(), eventHandlerProvider.get());
    }

    public static OkHttpClient provideOkHttpClient(HeaderInterceptor headerInterceptor, EndpointInterceptor endpointInterceptor, TimeoutInterceptor timeoutInterceptor, TelemetryInterceptor telemetryInterceptor, CacheControlInterceptor cacheControlInterceptor, TokenAuthenticator tokenAuthenticator, Cache cache, EventHandler eventHandler) {
        // A null from provideOkHttpClient throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(NetworkProviders.INSTANCE.provideOkHttpClient(headerInterceptor, endpointInterceptor, timeoutInterceptor, telemetryInterceptor, cacheControlInterceptor, tokenAuthenticator, cache, eventHandler));
    }
}
