package app.envelope.di;

import android.content.Context;

import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto;

import inject.BindingFactory;
import inject.ProvisionChecks;
import storage.ProtoStore;

public final class AccountEnvelopeCustomFieldsProvider implements BindingFactory {
  /**
   * Each call asks the given store holder for a ProtoStore built from this Context; nothing here
   * keeps the result, so repeated calls reach provideCustomFieldsStore again.
   */
  public static ProtoStore<AccountEnvelopeCustomFieldsModelProto> provideAccountEnvelopeCustomFields(AccountCustomFieldsStore accountCustomFieldsStore,
      Context context) {
    return ProvisionChecks.checkProvided(accountCustomFieldsStore.provideCustomFieldsStore(context));
  }
}
