/*
 * Creates the EnvelopeApi service from a Retrofit instance by delegating to
 * EnvelopeApiProvider.INSTANCE. get() resolves Retrofit on each call; a null service makes the
 * static method throw.
 */
package app.envelope.di;

import com.dalvoza.envelope.data.api.EnvelopeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class EnvelopeApiProvider2 implements Factory<EnvelopeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public EnvelopeApiProvider2(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EnvelopeApi get() {
    return provideEnvelopeApi(retrofitProvider.get());
  }

  public static EnvelopeApi provideEnvelopeApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(EnvelopeApiProvider.INSTANCE.provideEnvelopeApi(retrofit));
  }
}
