package com.dalvoza.dh.ui.view;

import envelope.EnvelopeSupplier;

import gj.a_2;

/**
 * Writes envelopeSupplier directly, so that field must stay visible within this package.
 */
public final class DHActivityMembersInjector implements a_2<DHActivity> {

  public static void injectDhActivityField(DHActivity instance, EnvelopeSupplier dhActivityField) {
    instance.envelopeSupplier = dhActivityField;
  }
}
