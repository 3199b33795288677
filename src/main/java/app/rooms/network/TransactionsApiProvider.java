package app.rooms.network;

import com.dalvoza.transactions.data.api.TransactionsApi;

import inject.BindingFactory;
import inject.ProvisionChecks;
import retrofit2.Retrofit;

public final class TransactionsApiProvider implements BindingFactory {
  public static TransactionsApi provideTransactionsApi(Retrofit retrofit) {
    // Created from whichever Retrofit is passed in; RoomsApiFactory does the creation.
    return ProvisionChecks.checkProvided(RoomsApiFactory.INSTANCE.createTransactionsApi(retrofit));
  }
}
