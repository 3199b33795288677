package app.envelope.di;

import com.dalvoza.envelope.data.api.FolderApi;

import inject.BindingFactory;
import inject.ProvisionChecks;
import retrofit2.Retrofit;

public final class FolderApiProvider2 implements BindingFactory {
  /**
   * The folder API is created from the passed Retrofit by FolderApiProvider on every call.
   */
  public static FolderApi provideFolderApi(Retrofit retrofit) {
    return ProvisionChecks.checkProvided(FolderApiProvider.INSTANCE.provideFolderApi(retrofit));
  }
}
