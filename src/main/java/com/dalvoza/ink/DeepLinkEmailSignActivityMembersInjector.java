package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

/**
 * Assigns the field directly; calling it again replaces the previous manager.
 */
public final class DeepLinkEmailSignActivityMembersInjector implements dagger.MembersInjector<DeepLinkEmailSignActivity> {
  public static void injectEnvelopeCustomFieldsManager(DeepLinkEmailSignActivity instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }
}
