package com.dalvoza.dh.ui.view;

import envelope.EnvelopeSupplier;

import gj.a_2;

import app.analytics.DsAnalytics;

/**
 * Static setters write fields directly, so DHViewFragment's dsAnalytics and envelopeSupplier must
 * stay package-visible.
 */
public final class ViewFragmentMembersInjector implements a_2<DHViewFragment> {

  public static void injectDsAnalytics(DHViewFragment instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectEnvelopeSupplier(DHViewFragment instance, EnvelopeSupplier envelopeSupplier) {
    instance.envelopeSupplier = envelopeSupplier;
  }
}
