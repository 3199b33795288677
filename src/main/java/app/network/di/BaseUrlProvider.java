package app.network.di;

import android.content.Context;

public final class BaseUrlProvider implements sj.d_2 {
    /**
     * The base URL is resolved from the given context.
     */
    public static String provideBaseUrl(final Context context) {
        return sj.c_2.c(ServiceProtectionNetwork.INSTANCE.getProtectBaseUrl(context));
    }
}
