package app.network.di2;

import android.content.Context;

import java.net.URL;

import inject.Provider;
import inject.Providers;

public final class BaseUrlProvider implements Provider {
    /**
     * Resolves the URL from the context through NetworkProviders, then null-checks it.
     */
    public static URL provideBaseUrl(Context context) {
        return Providers.checkNotNull(NetworkProviders.instance.provideBaseUrl(context));
    }
}
