package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

import app.envelope.customfields.CustomFieldsApplier;

public final class DeepLinkSendingEnvelopeMembersInjector implements dagger.MembersInjector<DeepLinkSendingEnvelopeActivity> {
  /**
   * Each method assigns one dependency directly to the activity's field, as given.
   */
  public static void injectEnvelopeDataSource(DeepLinkSendingEnvelopeActivity instance,
      CustomFieldsApplier envelopeDataSource) {
    instance.envelopeDataSource = envelopeDataSource;
  }

  /**
   * This field is independent of envelopeDataSource, so the two calls need no order.
   */
  public static void injectEnvelopeCustomFieldsManager(DeepLinkSendingEnvelopeActivity instance,
      EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }
}
