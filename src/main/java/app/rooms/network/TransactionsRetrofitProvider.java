package app.rooms.network;

import inject.BindingFactory;
import inject.ProvisionChecks;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class TransactionsRetrofitProvider implements BindingFactory {
  public static Retrofit provideTransactionsRetrofit(OkHttpClient httpClient, String baseUrl) {
    // RoomsApiFactory builds this Retrofit from the given client and base URL; nothing is cached
    // here.
    return ProvisionChecks.checkProvided(RoomsApiFactory.INSTANCE.createRetrofit(httpClient, baseUrl));
  }
}
