/*
 * Creates the FolderApi service from a Retrofit instance through FolderApiProvider.INSTANCE. get()
 * resolves Retrofit on each call; a null service makes the static method throw.
 */
package app.envelope.di;

import com.dalvoza.envelope.data.api.FolderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class FolderApiProvider2 implements Factory<FolderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public FolderApiProvider2(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FolderApi get() {
    return provideFolderApi(retrofitProvider.get());
  }

  public static FolderApi provideFolderApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(FolderApiProvider.INSTANCE.provideFolderApi(retrofit));
  }
}
