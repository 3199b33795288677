/*
 * Creates the SummaryApi service by passing Retrofit to
 * SummaryApiProvider.INSTANCE.provideSummaryApi. get() resolves Retrofit on each call; a null
 * service throws.
 */
package app.envelope.di;

import com.dalvoza.envelope.data.api.SummaryApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SummaryApiProvider2 implements Factory<SummaryApi> {
  private final Provider<Retrofit> retrofitProvider;

  public SummaryApiProvider2(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SummaryApi get() {
    return provideSummaryApi(retrofitProvider.get());
  }

  public static SummaryApi provideSummaryApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(SummaryApiProvider.INSTANCE.provideSummaryApi(retrofit));
  }
}
