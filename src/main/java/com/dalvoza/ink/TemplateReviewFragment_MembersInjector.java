/*
 * Builds one injector from a single EventHandler provider, through either create overload.
 * injectMembers then pulls a value from that provider and writes it into the fragment's
 * featureHandler field.
 */
package com.dalvoza.ink;

import app.config3.EventHandler;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets each injected field of a TemplateReviewFragment from its provider; the static inject methods let the
 * component set one field from outside the package.
 */
@DaggerGenerated
public final class TemplateReviewFragment_MembersInjector implements MembersInjector<TemplateReviewFragment> {
  private final Provider<EventHandler> featureHandlerProvider;

  public TemplateReviewFragment_MembersInjector(Provider<EventHandler> featureHandlerProvider) {
    this.featureHandlerProvider = featureHandlerProvider;
  }

  public static MembersInjector<TemplateReviewFragment> create(Provider<EventHandler> featureHandlerProvider) {
    return new TemplateReviewFragment_MembersInjector(featureHandlerProvider);
  }

  /**
   * The javax.inject overload wraps the provider with Providers.asDaggerProvider, so both create
   * methods build the same kind of injector.
   */
  public static MembersInjector<TemplateReviewFragment> create(javax.inject.Provider<EventHandler> featureHandlerProvider) {
    return new TemplateReviewFragment_MembersInjector(Providers.asDaggerProvider(featureHandlerProvider));
  }

  @Override
  public void injectMembers(TemplateReviewFragment instance) {
    // get() is called on every injection, so each fragment receives whatever the provider returns
    // at that moment. Whether that instance is shared depends on the provider's scope.
    injectFeatureHandler(instance, featureHandlerProvider.get());
  }

  public static void injectFeatureHandler(TemplateReviewFragment instance, EventHandler featureHandler) {
    instance.featureHandler = featureHandler;
  }
}
