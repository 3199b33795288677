package app.envelope.di;

import inject.BindingFactory;
import inject.ProvisionChecks;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class EnvelopeRetrofitProvider implements BindingFactory {
  /**
   * The envelope Retrofit is built by SummaryApiProvider from the given client and base URL.
   */
  public static Retrofit provideEnvelopeRetrofit(OkHttpClient httpClient, String baseUrl) {
    return ProvisionChecks.checkProvided(SummaryApiProvider.INSTANCE.provideRetrofit(httpClient, baseUrl));
  }
}
