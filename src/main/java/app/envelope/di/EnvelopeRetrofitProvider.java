/*
 * Builds a Retrofit instance from an OkHttpClient and a base URL String, delegating the
 * construction to SummaryApiProvider.INSTANCE.provideRetrofit. get() resolves the client first,
 * then the URL, on every call.
 */
package app.envelope.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class EnvelopeRetrofitProvider implements Factory<Retrofit> {
  private final Provider<OkHttpClient> httpClientProvider;
  private final Provider<String> baseUrlProvider;

  public EnvelopeRetrofitProvider(Provider<OkHttpClient> httpClientProvider, Provider<String> baseUrlProvider) {
    this.httpClientProvider = httpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    return provideEnvelopeRetrofit(httpClientProvider.get(), baseUrlProvider.get());
  }

  public static Retrofit provideEnvelopeRetrofit(OkHttpClient httpClient, String baseUrl) {
    // The base URL arrives exactly as its Provider returns it; a null Retrofit from
    // provideRetrofit makes this throw.
    return Preconditions.checkNotNullFromProvides(SummaryApiProvider.INSTANCE.provideRetrofit(httpClient, baseUrl));
  }
}
