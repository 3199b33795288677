package app.network2;

import android.content.Context;

import di.Provider;
import di.Providers;

public final class ApiUrlModule implements Provider {

  /**
   * The base URL comes from NetworkModule.buildBaseUrl and is returned through
   * Providers.checkNotNull.
   */
  public static String provideApiUrl(Context context){

    return Providers.checkNotNull(NetworkModule.INSTANCE.buildBaseUrl(context));
  }
}
