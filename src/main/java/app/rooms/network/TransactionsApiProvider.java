/*
 * Creates the TransactionsApi service by passing the injected Retrofit to
 * RoomsApiFactory.INSTANCE.createTransactionsApi. get() resolves Retrofit on each call, and a null
 * service throws rather than being injected.
 */
package app.rooms.network;

import com.dalvoza.transactions.data.api.TransactionsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TransactionsApiProvider implements Factory<TransactionsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public TransactionsApiProvider(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TransactionsApi get() {
    return provideTransactionsApi(retrofitProvider.get());
  }

  public static TransactionsApi provideTransactionsApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(RoomsApiFactory.INSTANCE.createTransactionsApi(retrofit));
  }
}
