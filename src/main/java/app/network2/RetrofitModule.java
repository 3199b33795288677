package app.network2;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import di.Provider;
import di.Providers;

public final class RetrofitModule implements Provider {

  /**
   * The inputs are the types provided by OkHttpClientModule, ApiUrlModule and GsonConverterModule.
   * The result goes through Providers.checkNotNull.
   */
  public static Retrofit provideRetrofit(OkHttpClient okHttpClient,
      String apiUrl,
      GsonConverterFactory gsonConverterFactory){

    retrofit2.Retrofit retrofit = NetworkModule.INSTANCE.createRetrofit(okHttpClient, apiUrl, gsonConverterFactory);
    return Providers.checkNotNull(retrofit);
  }
}
