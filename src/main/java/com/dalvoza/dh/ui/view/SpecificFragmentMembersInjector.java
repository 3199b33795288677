/*
 * Sets a DHSpecificFragment's dsAnalytics and dsLogger fields from two providers; the static
 * setters also allow assigning values directly.
 */
package com.dalvoza.dh.ui.view;

import javax.inject.Provider;
import dagger.MembersInjector;

import app.analytics.DsAnalytics;
import app.util.logging.DsLogger;

public final class SpecificFragmentMembersInjector implements MembersInjector<DHSpecificFragment> {
  private final Provider<DsAnalytics> dsAnalyticsProvider;

  private final Provider<DsLogger> dsLoggerProvider;

  public SpecificFragmentMembersInjector(Provider<DsAnalytics> dsAnalyticsProvider, Provider<DsLogger> dsLoggerProvider) {
    this.dsAnalyticsProvider = dsAnalyticsProvider;
    this.dsLoggerProvider = dsLoggerProvider;
  }

  public static MembersInjector<DHSpecificFragment> create(Provider<DsAnalytics> dsAnalyticsProvider, Provider<DsLogger> dsLoggerProvider) {
    return new SpecificFragmentMembersInjector(dsAnalyticsProvider, dsLoggerProvider);
  }

  @Override
  public void injectMembers(DHSpecificFragment instance) {
    // Analytics is set before the logger, and each provider is asked once per call, so an
    // exception from the first leaves dsLogger unset.
    injectDsAnalytics(instance, dsAnalyticsProvider.get());
    injectDsLogger(instance, dsLoggerProvider.get());
  }

  /**
   * Writes the field directly, so dsAnalytics and dsLogger must stay accessible from this package.
   */
  public static void injectDsAnalytics(DHSpecificFragment instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectDsLogger(DHSpecificFragment instance, DsLogger dsLogger) {
    instance.dsLogger = dsLogger;
  }
}
