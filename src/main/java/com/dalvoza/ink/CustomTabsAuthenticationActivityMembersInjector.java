/*
 * Sets the analytics and event-handler fields of a CustomTabsAuthenticationActivity from two
 * providers. injectMembers fetches one value from each and passes it to the matching static
 * setter.
 */
package com.dalvoza.ink;

import app.analytics.DsAnalytics;
import app.config3.EventHandler;

public final class CustomTabsAuthenticationActivityMembersInjector implements dagger.MembersInjector<CustomTabsAuthenticationActivity> {
  private final dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider;

  private final dagger.internal.Provider<EventHandler> eventHandlerProvider;

  public CustomTabsAuthenticationActivityMembersInjector(dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider) {
    this.dsAnalyticsProvider = dsAnalyticsProvider;
    this.eventHandlerProvider = eventHandlerProvider;
  }

  public static dagger.MembersInjector<CustomTabsAuthenticationActivity> create(dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider) {
    return new CustomTabsAuthenticationActivityMembersInjector(dsAnalyticsProvider, eventHandlerProvider);
  }

  @Override
  public void injectMembers(CustomTabsAuthenticationActivity instance) {
    // Both providers are queried on every call, analytics first and then the event handler.
    injectDsAnalytics(instance, dsAnalyticsProvider.get());
    injectEventHandler(instance, eventHandlerProvider.get());
  }

  public static void injectDsAnalytics(CustomTabsAuthenticationActivity instance, DsAnalytics dsAnalytics) {
    // The analytics object is stored in the field named logger.
    instance.logger = dsAnalytics;
  }

  public static void injectEventHandler(CustomTabsAuthenticationActivity instance, EventHandler eventHandler) {
    // The EventHandler is stored in the field named featureFlags.
    instance.featureFlags = eventHandler;
  }
}
