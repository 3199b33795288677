/*
 * Dagger factory that assembles an OkHttpClient with no Cache argument. get() resolves five
 * interceptors, a TokenAuthenticator and an EventHandler from their providers and passes them to
 * NetworkProviders.provideOkHttpClientWithoutCache, which does the building. It differs from
 * OkHttpClientProvider only in taking no Cache and in calling the module's without-cache method.
 * The factory holds providers rather than instances, so each get() resolves its dependencies
 * again, as their own bindings decide.
 */
package app.network.di2;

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

public final class OkHttpClientNoCacheProvider implements Factory<OkHttpClient> {
    private final Provider<HeaderInterceptor> headerInterceptorProvider;
    private final Provider<EndpointInterceptor> endpointInterceptorProvider;
    private final Provider<TimeoutInterceptor> timeoutInterceptorProvider;
    private final Provider<TelemetryInterceptor> telemetryInterceptorProvider;
    private final Provider<CacheControlInterceptor> cacheControlInterceptorProvider;
    private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;
    private final Provider<EventHandler> eventHandlerProvider;

    /**
     * Providers are stored unresolved, so constructing the factory creates none of its
     * dependencies.
     */
    public OkHttpClientNoCacheProvider(Provider<HeaderInterceptor> headerInterceptorProvider, Provider<EndpointInterceptor> endpointInterceptorProvider, Provider<TimeoutInterceptor> timeoutInterceptorProvider, Provider<TelemetryInterceptor> telemetryInterceptorProvider, Provider<CacheControlInterceptor> cacheControlInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider, Provider<EventHandler> eventHandlerProvider) {
        this.headerInterceptorProvider = headerInterceptorProvider;
        this.endpointInterceptorProvider = endpointInterceptorProvider;
        this.timeoutInterceptorProvider = timeoutInterceptorProvider;
        this.telemetryInterceptorProvider = telemetryInterceptorProvider;
        this.cacheControlInterceptorProvider = cacheControlInterceptorProvider;
        this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
        this.eventHandlerProvider = eventHandlerProvider;
    }

    @Override
    public OkHttpClient get() {
        // Arguments are resolved left to right in the order provideOkHttpClientNoCache declares
        // them. Each parameter has a distinct type, so a reordering on either side would fail to
        // compile instead of passing the wrong object.
        return provideOkHttpClientNoCache(headerInterceptorProvider.get(), endpointInterceptorProvider.get(), timeoutInterceptorProvider.get(), telemetryInterceptorProvider.get(), cacheControlInterceptorProvider.get(), tokenAuthenticatorProvider.get(), eventHandlerProvider.get());
    }

    public static OkHttpClient provideOkHttpClientNoCache(HeaderInterceptor headerInterceptor, EndpointInterceptor endpointInterceptor, TimeoutInterceptor timeoutInterceptor, TelemetryInterceptor telemetryInterceptor, CacheControlInterceptor cacheControlInterceptor, TokenAuthenticator tokenAuthenticator, EventHandler eventHandler) {
        // A null from provideOkHttpClientWithoutCache throws NullPointerException here, before any
        // client reaches its consumers.
        return Preconditions.checkNotNullFromProvides(NetworkProviders.INSTANCE.provideOkHttpClientWithoutCache(headerInterceptor, endpointInterceptor, timeoutInterceptor, telemetryInterceptor, cacheControlInterceptor, tokenAuthenticator, eventHandler));
    }
}
