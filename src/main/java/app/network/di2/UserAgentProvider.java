/*
 * Dagger factory for a String taken from NetworkProviders.provideEnvironmentUrl for the resolved
 * Context.
 */
package app.network.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserAgentProvider implements Factory<String> {
    private final Provider<Context> contextProvider;

    public UserAgentProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideUserAgent(contextProvider.get());
    }

    public static String provideUserAgent(Context context) {
        // The String is whatever provideEnvironmentUrl returns; a null throws
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(NetworkProviders.INSTANCE.provideEnvironmentUrl(context));
    }
}
