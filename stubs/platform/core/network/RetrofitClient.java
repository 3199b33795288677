// Stand-in for the platform core library's RetrofitClient, which no registry serves: builds a
// Retrofit for a base URL whose every request carries the user's bearer token and the
// integrator key, with Gson for the bodies.
package platform.core.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
  private final String baseUrl;
  private final String token;
  private final String integratorKey;

  public RetrofitClient(String baseUrl, String token, String integratorKey) {
    this.baseUrl = baseUrl;
    this.token = token;
    this.integratorKey = integratorKey;
  }

  public Retrofit build() {
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
            .header("Authorization", "Bearer " + token)
            .header("X-Integrator-Key", integratorKey)
            .build()))
        .build();
    return new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build();
  }
}
