package app.network.di;

import android.content.Context;

public final class UserAgentProvider implements sj.d_2 {
    /**
     * Returns the environment-specific protect base URL for the given context.
     */
    public static String provideUserAgent(final Context context) {
        return sj.c_2.c(ServiceProtectionNetwork.INSTANCE.getProtectBaseUrlForEnvironment(context));
    }
}
