/*
 * Dagger factory for a URL: it resolves the Context and hands it to
 * NetworkProviders.provideBaseUrl.
 */
package app.network.di2;

import android.content.Context;

import java.net.URL;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BaseUrlProvider implements Factory<URL> {
    private final Provider<Context> contextProvider;

    public BaseUrlProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public URL get() {
        return provideBaseUrl(contextProvider.get());
    }

    public static URL provideBaseUrl(Context context) {
        // A null URL from the module fails here with NullPointerException instead of reaching
        // consumers.
        return Preconditions.checkNotNullFromProvides(NetworkProviders.INSTANCE.provideBaseUrl(context));
    }
}
