/*
 * Supplies a DataStore of AccountEnvelopeCustomFieldsModelProto by handing a Context to an
 * AccountCustomFieldsStore holder. get() resolves the store Provider first and then the Context
 * Provider, on every call, and delegates to the static method.
 */
package app.envelope.di;

import android.content.Context;

import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import androidx.datastore.core.DataStore;

public final class AccountEnvelopeCustomFieldsProvider implements Factory<DataStore<AccountEnvelopeCustomFieldsModelProto>> {
  /**
   * Resolved again on every get(), so the holder instance used depends on how the graph scopes
   * AccountCustomFieldsStore.
   */
  private final Provider<AccountCustomFieldsStore> accountCustomFieldsStoreProvider;
  private final Provider<Context> contextProvider;

  public AccountEnvelopeCustomFieldsProvider(Provider<AccountCustomFieldsStore> accountCustomFieldsStoreProvider, Provider<Context> contextProvider) {
    this.accountCustomFieldsStoreProvider = accountCustomFieldsStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<AccountEnvelopeCustomFieldsModelProto> get() {
    return provideAccountEnvelopeCustomFields(accountCustomFieldsStoreProvider.get(), contextProvider.get());
  }

  /**
   * Each call asks the given store holder for a DataStore built from this Context; nothing here
   * keeps the result, so repeated calls reach getCustomFieldsStore again.
   */
  public static DataStore<AccountEnvelopeCustomFieldsModelProto> provideAccountEnvelopeCustomFields(AccountCustomFieldsStore accountCustomFieldsStore,
      Context context) {
    // If getCustomFieldsStore returns null, checkNotNullFromProvides throws rather than injecting
    // a null DataStore.
    return Preconditions.checkNotNullFromProvides(accountCustomFieldsStore.getCustomFieldsStore(context));
  }
}
