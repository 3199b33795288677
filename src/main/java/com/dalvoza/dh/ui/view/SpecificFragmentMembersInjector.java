package com.dalvoza.dh.ui.view;

import dagger.MembersInjector;

import app.analytics.DsAnalytics;
import app.util.logging.DsLogger;

/**
 * Static setters write fields directly, so DHSpecificFragment's dsAnalytics and dsLogger must stay
 * package-visible.
 */
public final class SpecificFragmentMembersInjector implements MembersInjector<DHSpecificFragment> {

  public static void injectDsAnalytics(DHSpecificFragment instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectDsLogger(DHSpecificFragment instance, DsLogger dsLogger) {
    instance.dsLogger = dsLogger;
  }
}
