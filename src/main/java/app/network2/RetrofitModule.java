/*
 * Dagger factory for Retrofit: get() gathers an OkHttpClient, the API URL string and a Gson
 * converter factory from three providers and passes them to provideRetrofit, which has
 * NetworkModule assemble the instance.
 */
package app.network2;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitModule implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> apiUrlProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public RetrofitModule(Provider<OkHttpClient> okHttpClientProvider, Provider<String> apiUrlProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.apiUrlProvider = apiUrlProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // The three providers are called in argument order, client then URL then converter, on every
    // get(); this class keeps no instance between calls.
    return provideRetrofit(okHttpClientProvider.get(), apiUrlProvider.get(), gsonConverterFactoryProvider.get());
  }

  public static RetrofitModule create(Provider<OkHttpClient> okHttpClientProvider, Provider<String> apiUrlProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new RetrofitModule(okHttpClientProvider, apiUrlProvider, gsonConverterFactoryProvider);
  }

  /**
   * The inputs are the types provided by OkHttpClientModule, ApiUrlModule and GsonConverterModule.
   * The result goes through Preconditions.checkNotNullFromProvides.
   */
  public static Retrofit provideRetrofit(OkHttpClient okHttpClient,
      String apiUrl,
      GsonConverterFactory gsonConverterFactory){

    // The fully qualified retrofit2.Retrofit is the same type as the imported Retrofit return
    // type.
    retrofit2.Retrofit retrofit = NetworkModule.INSTANCE.createRetrofit(okHttpClient, apiUrl, gsonConverterFactory);
    return Preconditions.checkNotNullFromProvides(retrofit);
  }
}
