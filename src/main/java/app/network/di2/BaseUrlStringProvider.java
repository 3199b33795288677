/*
 * Dagger factory for a String binding whose value is whatever AccountApiProvider.getAccountId
 * returns for the resolved Context.
 */
package app.network.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BaseUrlStringProvider implements Factory<String> {
    private final Provider<Context> contextProvider;

    public BaseUrlStringProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideBaseUrlString(contextProvider.get());
    }

    public static String provideBaseUrlString(Context context) {
        // A null from getAccountId throws NullPointerException, so consumers always receive a
        // non-null String.
        return Preconditions.checkNotNullFromProvides(AccountApiProvider.INSTANCE.getAccountId(context));
    }
}
