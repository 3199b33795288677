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

import inject.Provider;
import inject.Providers;

public final class OkHttpClientProvider implements Provider {
    /**
     * Takes the same interceptors and authenticator as the no-cache variant, plus a Cache.
     * Arguments are forwarded in declaration order, so keep both lists aligned when adding one.
     */
    public static OkHttpClient provideOkHttpClient(HeaderInterceptor headerInterceptor, EndpointInterceptor endpointInterceptor, TimeoutInterceptor timeoutInterceptor, TelemetryInterceptor telemetryInterceptor, CacheControlInterceptor cacheControlInterceptor, TokenAuthenticator tokenAuthenticator, Cache cache, EventHandler eventHandler) {
        return Providers.checkNotNull(NetworkProviders.instance.provideOkHttpClient(headerInterceptor, endpointInterceptor, timeoutInterceptor, telemetryInterceptor, cacheControlInterceptor, tokenAuthenticator, cache, eventHandler));
    }
}
