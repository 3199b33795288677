package com.dalvoza.common;

import app.analytics.DsAnalytics;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets each injected field of a DSActivity from its provider; the static inject methods let the
 * component set one field from outside the package.
 */
@DaggerGenerated
public final class DSActivity_MembersInjector implements MembersInjector<DSActivity> {
  private final Provider<DsAnalytics> dsAnalyticsProvider;

  public DSActivity_MembersInjector(Provider<DsAnalytics> dsAnalyticsProvider) {
    this.dsAnalyticsProvider = dsAnalyticsProvider;
  }

  public static MembersInjector<DSActivity> create(Provider<DsAnalytics> dsAnalyticsProvider) {
    return new DSActivity_MembersInjector(dsAnalyticsProvider);
  }

  public static MembersInjector<DSActivity> create(javax.inject.Provider<DsAnalytics> dsAnalyticsProvider) {
    return new DSActivity_MembersInjector(Providers.asDaggerProvider(dsAnalyticsProvider));
  }

  @Override
  public void injectMembers(DSActivity instance) {
    injectDsAnalytics(instance, dsAnalyticsProvider.get());
  }

  public static void injectDsAnalytics(DSActivity instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }
}
