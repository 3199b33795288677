package app.rooms.network;

import android.content.Context;

import inject.BindingFactory;
import inject.ProvisionChecks;

public final class TransactionsBaseUrlProvider implements BindingFactory {
  public static String provideTransactionsBaseUrl(Context context) {
    // The base URL is worked out from the Context by RoomsApiFactory on every call.
    return ProvisionChecks.checkProvided(RoomsApiFactory.INSTANCE.getRoomsBaseUrl(context));
  }
}
