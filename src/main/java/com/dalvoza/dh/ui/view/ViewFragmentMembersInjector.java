package com.dalvoza.dh.ui.view;

import envelope.EnvelopeSupplier;

import dagger.MembersInjector;

import app.analytics.DsAnalytics;

/**
 * Static setters write fields directly, so DHViewFragment's dsAnalytics and envelopeSupplier must
 * stay package-visible.
 */
public final class ViewFragmentMembersInjector implements MembersInjector<DHViewFragment> {

  public static void injectDsAnalytics(DHViewFragment instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectEnvelopeSupplier(DHViewFragment instance, EnvelopeSupplier envelopeSupplier) {
    instance.envelopeSupplier = envelopeSupplier;
  }
}
