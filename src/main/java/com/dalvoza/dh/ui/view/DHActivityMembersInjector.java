/*
 * Fills the envelopeInfo field of a DHActivity from a Provider of EnvelopeSupplier.
 */
package com.dalvoza.dh.ui.view;

import javax.inject.Provider;
import envelope.EnvelopeSupplier;

import dagger.MembersInjector;

/**
 * Writes envelopeInfo directly, so that field must stay visible within this package.
 */
public final class DHActivityMembersInjector implements MembersInjector<DHActivity> {
  private final Provider<EnvelopeSupplier> dhActivityFieldProvider;

  public DHActivityMembersInjector(Provider<EnvelopeSupplier> dhActivityFieldProvider) {
    this.dhActivityFieldProvider = dhActivityFieldProvider;
  }

  public static MembersInjector<DHActivity> create(Provider<EnvelopeSupplier> dhActivityFieldProvider) {
    return new DHActivityMembersInjector(dhActivityFieldProvider);
  }

  @Override
  public void injectMembers(DHActivity instance) {
    // Calls the provider once per injection; whether each call yields a new object depends on the
    // provider.
    injectDhActivityField(instance, dhActivityFieldProvider.get());
  }

  /**
   * The static form lets a caller assign an already obtained value without going through a
   * provider.
   */
  public static void injectDhActivityField(DHActivity instance, EnvelopeSupplier dhActivityField) {
    instance.envelopeInfo = dhActivityField;
  }
}
