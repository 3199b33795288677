/*
 * Fills the featureFlags field of a DeepLinkRouterActivity from an EventHandler provider kept
 * since construction. Both create overloads build the same injector; the javax.inject one wraps
 * its provider first.
 */
package com.dalvoza.ink;

import app.config3.EventHandler;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets each injected field of a DeepLinkRouterActivity from its provider; the static inject methods let the
 * component set one field from outside the package.
 */
@DaggerGenerated
public final class DeepLinkRouterActivity_MembersInjector implements MembersInjector<DeepLinkRouterActivity> {
  private final Provider<EventHandler> featureFlagsProvider;

  public DeepLinkRouterActivity_MembersInjector(Provider<EventHandler> featureFlagsProvider) {
    this.featureFlagsProvider = featureFlagsProvider;
  }

  public static MembersInjector<DeepLinkRouterActivity> create(Provider<EventHandler> featureFlagsProvider) {
    return new DeepLinkRouterActivity_MembersInjector(featureFlagsProvider);
  }

  public static MembersInjector<DeepLinkRouterActivity> create(javax.inject.Provider<EventHandler> featureFlagsProvider) {
    return new DeepLinkRouterActivity_MembersInjector(Providers.asDaggerProvider(featureFlagsProvider));
  }

  @Override
  public void injectMembers(DeepLinkRouterActivity instance) {
    // The provider is asked again on every call. Injecting the same activity twice may therefore
    // replace the field with a different instance, depending on the provider's scope.
    injectFeatureFlags(instance, featureFlagsProvider.get());
  }

  public static void injectFeatureFlags(DeepLinkRouterActivity instance, EventHandler featureFlags) {
    instance.featureFlags = featureFlags;
  }
}
