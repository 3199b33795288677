package com.dalvoza.ink;

import app.analytics.DsAnalytics;
import app.config3.EventHandler;

/**
 * Setters assign the fields directly, so a repeated call overwrites the earlier value.
 */
public final class CustomTabsAuthenticationActivityMembersInjector implements dagger.MembersInjector<CustomTabsAuthenticationActivity> {
  public static void injectDsAnalytics(CustomTabsAuthenticationActivity instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectEventHandler(CustomTabsAuthenticationActivity instance, EventHandler eventHandler) {
    instance.eventHandler = eventHandler;
  }
}
