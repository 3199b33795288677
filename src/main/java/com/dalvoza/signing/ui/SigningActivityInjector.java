package com.dalvoza.signing.ui;

import app.config3.EventHandler;
import envelope.EnvelopeSupplier;
import app.model.provider.UserProvider;

/**
 * Static setters write straight into SigningActivity fields, so those fields must not be private.
 */
public final class SigningActivityInjector implements dagger.MembersInjector<SigningActivity> {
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
