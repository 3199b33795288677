/*
 * Gives a DeepLinkEmailSignActivity its custom-fields manager. injectMembers takes one value from
 * the provider and hands it to the static setter, which writes the activity's field directly.
 */
package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

public final class DeepLinkEmailSignActivityMembersInjector implements dagger.MembersInjector<DeepLinkEmailSignActivity> {
  private final dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider;

  public DeepLinkEmailSignActivityMembersInjector(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider) {
    this.envelopeCustomFieldsManagerProvider = envelopeCustomFieldsManagerProvider;
  }

  /**
   * Static factory matching the constructor, so callers get the injector typed as a
   * dagger.MembersInjector.
   */
  public static dagger.MembersInjector<DeepLinkEmailSignActivity> create(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider) {
    return new DeepLinkEmailSignActivityMembersInjector(envelopeCustomFieldsManagerProvider);
  }

  @Override
  public void injectMembers(DeepLinkEmailSignActivity instance) {
    // The provider is queried on each injection, not once at construction.
    injectEnvelopeCustomFieldsManager(instance, envelopeCustomFieldsManagerProvider.get());
  }

  public static void injectEnvelopeCustomFieldsManager(DeepLinkEmailSignActivity instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }
}
