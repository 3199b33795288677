package app.envelope.di;

import com.dalvoza.envelope.data.api.SummaryApi;

import inject.BindingFactory;
import inject.ProvisionChecks;
import retrofit2.Retrofit;

public final class SummaryApiProvider2 implements BindingFactory {
  /**
   * Uses whichever Retrofit is supplied; SummaryApiProvider does the actual creation.
   */
  public static SummaryApi provideSummaryApi(Retrofit retrofit) {
    return ProvisionChecks.checkProvided(SummaryApiProvider.INSTANCE.provideSummaryApi(retrofit));
  }
}
