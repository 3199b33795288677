package com.dalvoza.esign.client;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Client of the eSignature REST API interfaces in com.dalvoza.esign.api: one OkHttp client
 * builder with the named authorization interceptors, and the Retrofit builder whose base URL
 * the caller sets; createService builds the API interface on both.
 */
public class ApiClient {

  private final Map<String, Interceptor> apiAuthorizations = new LinkedHashMap<String, Interceptor>();
  private OkHttpClient.Builder okBuilder;
  private final Retrofit.Builder adapterBuilder;

  public ApiClient() {
    okBuilder = new OkHttpClient.Builder();
    adapterBuilder = new Retrofit.Builder()
        .baseUrl("https://localhost/restapi/")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create());
  }

  /** Takes the timeouts and interceptors of the given client for the services built later. */
  public void configureFromOkclient(OkHttpClient okClient) {
    this.okBuilder = okClient.newBuilder();
  }

  public Retrofit.Builder getAdapterBuilder() {
    return adapterBuilder;
  }

  /** Adds the interceptor under the name, in place of one already added under it. */
  public ApiClient addAuthorization(String authName, Interceptor authorization) {
    apiAuthorizations.put(authName, authorization);
    return this;
  }

  public <S> S createService(Class<S> serviceClass) {
    OkHttpClient.Builder builder = okBuilder.build().newBuilder();
    for (Interceptor authorization : apiAuthorizations.values()) {
      builder.addInterceptor(authorization);
    }
    return adapterBuilder.client(builder.build()).build().create(serviceClass);
  }
}
