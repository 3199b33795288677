/*
 * Sets a DHViewFragment's dsAnalytics and envelopeSupplier fields from two providers; the static
 * setters also allow assigning already obtained values without a provider.
 */
package com.dalvoza.dh.ui.view;

import javax.inject.Provider;
import envelope.EnvelopeSupplier;

import dagger.MembersInjector;

import app.analytics.DsAnalytics;

public final class ViewFragmentMembersInjector implements MembersInjector<DHViewFragment> {
  private final Provider<DsAnalytics> dsAnalyticsProvider;

  private final Provider<EnvelopeSupplier> envelopeSupplierProvider;

  public ViewFragmentMembersInjector(Provider<DsAnalytics> dsAnalyticsProvider, Provider<EnvelopeSupplier> envelopeSupplierProvider) {
    this.dsAnalyticsProvider = dsAnalyticsProvider;
    this.envelopeSupplierProvider = envelopeSupplierProvider;
  }

  public static MembersInjector<DHViewFragment> create(Provider<DsAnalytics> dsAnalyticsProvider, Provider<EnvelopeSupplier> envelopeSupplierProvider) {
    return new ViewFragmentMembersInjector(dsAnalyticsProvider, envelopeSupplierProvider);
  }

  @Override
  public void injectMembers(DHViewFragment instance) {
    // Analytics goes first, then the envelope supplier; each provider is asked once per call, so
    // an exception from the first leaves envelopeSupplier unset.
    injectDsAnalytics(instance, dsAnalyticsProvider.get());
    injectEnvelopeSupplier(instance, envelopeSupplierProvider.get());
  }

  /**
   * These are direct field writes, so both fields must stay visible within this package.
   */
  public static void injectDsAnalytics(DHViewFragment instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectEnvelopeSupplier(DHViewFragment instance, EnvelopeSupplier envelopeSupplier) {
    instance.envelopeSupplier = envelopeSupplier;
  }
}
