package app.envelope.di;

import com.dalvoza.envelope.data.api.EnvelopeApi;

import inject.BindingFactory;
import inject.ProvisionChecks;
import retrofit2.Retrofit;

public final class EnvelopeApiProvider2 implements BindingFactory {
  /**
   * The API is built from whatever Retrofit is passed in; nothing is cached here.
   */
  public static EnvelopeApi provideEnvelopeApi(Retrofit retrofit) {
    return ProvisionChecks.checkProvided(EnvelopeApiProvider.INSTANCE.provideEnvelopeApi(retrofit));
  }
}
