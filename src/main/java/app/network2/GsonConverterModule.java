/*
 * Dagger factory for the Gson converter factory: get() takes a Gson from the injected provider and
 * hands it to provideGsonConverterFactory, which builds the converter through NetworkModule and
 * rejects a null result.
 */
package app.network2;

import com.google.gson.Gson;

import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GsonConverterModule implements Factory<GsonConverterFactory> {
  private final Provider<Gson> gsonProvider;

  public GsonConverterModule(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    // Each call pulls a Gson from the provider and runs provideGsonConverterFactory again; this
    // class caches nothing.
    return provideGsonConverterFactory(gsonProvider.get());
  }

  public static GsonConverterModule create(Provider<Gson> gsonProvider) {
    return new GsonConverterModule(gsonProvider);
  }

  /**
   * Builds the factory around the given Gson via NetworkModule and returns it through
   * Preconditions.checkNotNullFromProvides.
   */
  public static GsonConverterFactory provideGsonConverterFactory(Gson gson){

    GsonConverterFactory gsonConverterFactory = NetworkModule.INSTANCE.createGsonConverterFactory(gson);
    return Preconditions.checkNotNullFromProvides(gsonConverterFactory);
  }
}
