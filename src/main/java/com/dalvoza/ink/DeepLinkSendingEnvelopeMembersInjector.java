/*
 * Copies two provided dependencies into a DeepLinkSendingEnvelopeActivity's fields. injectMembers
 * pulls one value from each provider and hands it to a static setter, which writes the field
 * directly. The static setters can also be called on their own with values already in hand.
 */
package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

import app.envelope.customfields.CustomFieldsApplier;

public final class DeepLinkSendingEnvelopeMembersInjector implements dagger.MembersInjector<DeepLinkSendingEnvelopeActivity> {
  /**
   * Supplies the CustomFieldsApplier that is written into the activity's envelopeDataSource field;
   * get() is called once per injectMembers call.
   */
  private final dagger.internal.Provider<CustomFieldsApplier> envelopeDataSourceProvider;

  private final dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider;

  public DeepLinkSendingEnvelopeMembersInjector(dagger.internal.Provider<CustomFieldsApplier> envelopeDataSourceProvider, dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider) {
    this.envelopeDataSourceProvider = envelopeDataSourceProvider;
    this.envelopeCustomFieldsManagerProvider = envelopeCustomFieldsManagerProvider;
  }

  public static dagger.MembersInjector<DeepLinkSendingEnvelopeActivity> create(dagger.internal.Provider<CustomFieldsApplier> envelopeDataSourceProvider, dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider) {
    return new DeepLinkSendingEnvelopeMembersInjector(envelopeDataSourceProvider, envelopeCustomFieldsManagerProvider);
  }

  @Override
  public void injectMembers(DeepLinkSendingEnvelopeActivity instance) {
    // Each provider is asked for a value on every injection, so whether two activities share an
    // instance depends on the provider, not on this class.
    injectEnvelopeDataSource(instance, envelopeDataSourceProvider.get());
    injectEnvelopeCustomFieldsManager(instance, envelopeCustomFieldsManagerProvider.get());
  }

  public static void injectEnvelopeDataSource(DeepLinkSendingEnvelopeActivity instance,
      CustomFieldsApplier envelopeDataSource) {
    instance.envelopeDataSource = envelopeDataSource;
  }

  public static void injectEnvelopeCustomFieldsManager(DeepLinkSendingEnvelopeActivity instance,
      EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }
}
