/*
 * Fills the three injected fields of a SigningActivity from providers given at construction.
 * injectMembers calls get on each provider once per call and passes the value to a static setter.
 * Those static setters can also assign a single field directly, without a provider.
 */
package com.dalvoza.signing.ui;

import dagger.MembersInjector;
import javax.inject.Provider;
import app.config3.EventHandler;
import envelope.EnvelopeSupplier;
import app.model.provider.UserProvider;

public final class SigningActivityInjector implements dagger.MembersInjector<SigningActivity> {
  private final Provider<EventHandler> dsFeatureProvider;

  private final Provider<EnvelopeSupplier> envelopeInfoProvider;

  private final Provider<UserProvider> dsAnalyticsProvider;

  /**
   * The providers are stored without being called, so no value is produced until injectMembers
   * runs.
   */
  public SigningActivityInjector(Provider<EventHandler> dsFeatureProvider, Provider<EnvelopeSupplier> envelopeInfoProvider, Provider<UserProvider> dsAnalyticsProvider) {
    this.dsFeatureProvider = dsFeatureProvider;
    this.envelopeInfoProvider = envelopeInfoProvider;
    this.dsAnalyticsProvider = dsAnalyticsProvider;
  }

  public static MembersInjector<SigningActivity> create(Provider<EventHandler> dsFeatureProvider, Provider<EnvelopeSupplier> envelopeInfoProvider, Provider<UserProvider> dsAnalyticsProvider) {
    return new SigningActivityInjector(dsFeatureProvider, envelopeInfoProvider, dsAnalyticsProvider);
  }

  @Override
  public void injectMembers(SigningActivity instance) {
    // Each get may build a new object or return a shared one, depending on how that provider is
    // bound.
    injectDsFeature(instance, dsFeatureProvider.get());
    injectEnvelopeInfo(instance, envelopeInfoProvider.get());
    injectDsAnalytics(instance, dsAnalyticsProvider.get());
  }

  /**
   * Assigns the package-visible field directly with no null check, so a null argument is stored as
   * it is.
   */
  public static void injectDsFeature(SigningActivity instance, EventHandler dsFeature) {
    instance.dsFeature = dsFeature;
  }

  public static void injectEnvelopeInfo(SigningActivity instance, EnvelopeSupplier envelopeInfo) {
    instance.envelopeInfo = envelopeInfo;
  }

  public static void injectDsAnalytics(SigningActivity instance, UserProvider dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }
}
