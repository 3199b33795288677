/*
 * Supplies a String base URL from RoomsApiFactory.INSTANCE.getRoomsBaseUrl using the resolved
 * Context. A null URL makes the static method throw.
 */
package app.rooms.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TransactionsBaseUrlProvider implements Factory<String> {
  private final Provider<Context> contextProvider;

  public TransactionsBaseUrlProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideTransactionsBaseUrl(contextProvider.get());
  }

  public static String provideTransactionsBaseUrl(Context context) {
    return Preconditions.checkNotNullFromProvides(RoomsApiFactory.INSTANCE.getRoomsBaseUrl(context));
  }
}
