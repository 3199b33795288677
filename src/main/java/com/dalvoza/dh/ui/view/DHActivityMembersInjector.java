package com.dalvoza.dh.ui.view;

import envelope.EnvelopeSupplier;

import dagger.MembersInjector;

/**
 * Writes envelopeSupplier directly, so that field must stay visible within this package.
 */
public final class DHActivityMembersInjector implements MembersInjector<DHActivity> {

  public static void injectDhActivityField(DHActivity instance, EnvelopeSupplier dhActivityField) {
    instance.envelopeSupplier = dhActivityField;
  }
}
