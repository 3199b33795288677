/*
 * Dagger factory that resolves the Context on each get and supplies the String that
 * ServiceProtectionNetwork.INSTANCE.getProtectBaseUrlForEnvironment returns for it.
 * checkNotNullFromProvides throws if that value is null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

public final class UserAgentProvider implements Factory<String> {
    private final Provider<Context> contextProvider;

    public UserAgentProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideUserAgent(contextProvider.get());
    }

    public static String provideUserAgent(final Context context) {
        return Preconditions.checkNotNullFromProvides(ServiceProtectionNetwork.INSTANCE.getProtectBaseUrlForEnvironment(context));
    }
}
