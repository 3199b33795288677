package app.network.di2;

import okhttp3.OkHttpClient;

import app.auth.TokenAuthenticator;
import app.config3.EventHandler;
import app.network3.CacheControlInterceptor;
import app.network3.EndpointInterceptor;
import app.network3.HeaderInterceptor;
import app.network3.TelemetryInterceptor;
import app.network3.TimeoutInterceptor;

import inject.Provider;
import inject.Providers;

public final class OkHttpClientNoCacheProvider implements Provider {
    /**
     * Same list as the cached client minus the Cache. It goes to provideOkHttpClientWithoutCache,
     * and the order must match the cached variant.
     */
    public static OkHttpClient provideOkHttpClientNoCache(HeaderInterceptor headerInterceptor, EndpointInterceptor endpointInterceptor, TimeoutInterceptor timeoutInterceptor, TelemetryInterceptor telemetryInterceptor, CacheControlInterceptor cacheControlInterceptor, TokenAuthenticator tokenAuthenticator, EventHandler eventHandler) {
        return Providers.checkNotNull(NetworkProviders.instance.provideOkHttpClientWithoutCache(headerInterceptor, endpointInterceptor, timeoutInterceptor, telemetryInterceptor, cacheControlInterceptor, tokenAuthenticator, eventHandler));
    }
}
