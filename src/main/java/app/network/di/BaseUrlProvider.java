/*
 * Dagger factory that resolves the Context on each get and returns
 * ServiceProtectionNetwork.INSTANCE.getProtectBaseUrl for it. checkNotNullFromProvides throws if
 * that value is null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

public final class BaseUrlProvider implements Factory<String> {
    private final Provider<Context> contextProvider;

    public BaseUrlProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideBaseUrl(contextProvider.get());
    }

    /**
     * Static, so it can be called with a Context directly, without building the factory.
     */
    public static String provideBaseUrl(final Context context) {
        return Preconditions.checkNotNullFromProvides(ServiceProtectionNetwork.INSTANCE.getProtectBaseUrl(context));
    }
}
