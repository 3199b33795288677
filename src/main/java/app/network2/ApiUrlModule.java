/*
 * Dagger factory for the API base URL string: get() takes a Context from the injected provider and
 * passes it to provideApiUrl, which asks NetworkModule to build the URL.
 */
package app.network2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiUrlModule implements Factory<String> {
  private final Provider<Context> contextProvider;

  public ApiUrlModule(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // The Context is fetched from the provider on every call, and no URL is kept between calls.
    return provideApiUrl(contextProvider.get());
  }

  public static ApiUrlModule create(Provider<Context> contextProvider) {
    return new ApiUrlModule(contextProvider);
  }

  /**
   * The base URL comes from NetworkModule.buildBaseUrl and is returned through
   * Preconditions.checkNotNullFromProvides.
   */
  public static String provideApiUrl(Context context){

    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.buildBaseUrl(context));
  }
}
