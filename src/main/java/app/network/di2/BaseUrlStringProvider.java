package app.network.di2;

import android.content.Context;

import inject.Provider;
import inject.Providers;

public final class BaseUrlStringProvider implements Provider {
    /**
     * Gets the value from the context through AccountApiProvider.getAccountId, then null-checks
     * it.
     */
    public static String provideBaseUrlString(Context context) {
        return Providers.checkNotNull(AccountApiProvider.instance.getAccountId(context));
    }
}
