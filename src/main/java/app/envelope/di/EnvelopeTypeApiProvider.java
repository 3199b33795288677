package app.envelope.di;

import com.dalvoza.envelope.data.api.EnvelopeTypeApi;

import inject.BindingFactory;
import inject.ProvisionChecks;
import retrofit2.Retrofit;

public final class EnvelopeTypeApiProvider implements BindingFactory {
  /**
   * The type API comes from the same EnvelopeApiProvider as the envelope API, using the given
   * Retrofit.
   */
  public static EnvelopeTypeApi provideEnvelopeTypeApi(Retrofit retrofit) {
    return ProvisionChecks.checkProvided(EnvelopeApiProvider.INSTANCE.provideEnvelopeTypeApi(retrofit));
  }
}
