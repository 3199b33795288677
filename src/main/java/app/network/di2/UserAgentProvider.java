package app.network.di2;

import android.content.Context;

import inject.Provider;
import inject.Providers;

public final class UserAgentProvider implements Provider {
    /**
     * Returns the context's value from NetworkProviders.provideEnvironmentUrl, after a null check.
     */
    public static String provideUserAgent(Context context) {
        return Providers.checkNotNull(NetworkProviders.instance.provideEnvironmentUrl(context));
    }
}
