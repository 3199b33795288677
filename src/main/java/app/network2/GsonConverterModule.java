package app.network2;

import com.google.gson.Gson;

import retrofit2.converter.gson.GsonConverterFactory;

import di.Provider;
import di.Providers;

public final class GsonConverterModule implements Provider {

  /**
   * Builds the factory around the given Gson via NetworkModule and returns it through
   * Providers.checkNotNull.
   */
  public static GsonConverterFactory provideGsonConverterFactory(Gson gson){

    GsonConverterFactory gsonConverterFactory = NetworkModule.INSTANCE.createGsonConverterFactory(gson);
    return Providers.checkNotNull(gsonConverterFactory);
  }
}
