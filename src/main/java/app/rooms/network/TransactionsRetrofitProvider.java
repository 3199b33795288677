/*
 * Builds a Retrofit instance from an OkHttpClient and a base URL String through
 * RoomsApiFactory.INSTANCE.createRetrofit. get() resolves the client first, then the URL, on every
 * call.
 */
package app.rooms.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class TransactionsRetrofitProvider implements Factory<Retrofit> {
  private final Provider<OkHttpClient> httpClientProvider;
  private final Provider<String> baseUrlProvider;

  public TransactionsRetrofitProvider(Provider<OkHttpClient> httpClientProvider, Provider<String> baseUrlProvider) {
    this.httpClientProvider = httpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    return provideTransactionsRetrofit(httpClientProvider.get(), baseUrlProvider.get());
  }

  public static Retrofit provideTransactionsRetrofit(OkHttpClient httpClient, String baseUrl) {
    // A null Retrofit from createRetrofit makes checkNotNullFromProvides throw, so this binding
    // never yields null.
    return Preconditions.checkNotNullFromProvides(RoomsApiFactory.INSTANCE.createRetrofit(httpClient, baseUrl));
  }
}
