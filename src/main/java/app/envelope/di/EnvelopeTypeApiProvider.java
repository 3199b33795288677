/*
 * Creates the EnvelopeTypeApi service by passing the injected Retrofit to
 * EnvelopeApiProvider.INSTANCE.provideEnvelopeTypeApi. get() resolves Retrofit on each call, and a
 * null result throws instead of being injected.
 */
package app.envelope.di;

import com.dalvoza.envelope.data.api.EnvelopeTypeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class EnvelopeTypeApiProvider implements Factory<EnvelopeTypeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public EnvelopeTypeApiProvider(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EnvelopeTypeApi get() {
    return provideEnvelopeTypeApi(retrofitProvider.get());
  }

  public static EnvelopeTypeApi provideEnvelopeTypeApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(EnvelopeApiProvider.INSTANCE.provideEnvelopeTypeApi(retrofit));
  }
}
