/*
 * Fills a ManageDocumentsContainerFragment's primaryFabHelper with a DsConfig and its
 * secondaryFabHelper with an EventHandler. Either create overload builds the injector from two
 * providers. injectMembers reads both providers on each call and assigns the values through the
 * static inject methods, which a component can also call one at a time.
 */
package com.dalvoza.ink;

import app.config3.DsConfig;
import app.config3.EventHandler;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets each injected field of a ManageDocumentsContainerFragment from its provider; the static inject methods let the
 * component set one field from outside the package.
 */
@DaggerGenerated
public final class ManageDocumentsContainerFragment_MembersInjector implements MembersInjector<ManageDocumentsContainerFragment> {
  private final Provider<DsConfig> primaryFabHelperProvider;

  private final Provider<EventHandler> secondaryFabHelperProvider;

  public ManageDocumentsContainerFragment_MembersInjector(Provider<DsConfig> primaryFabHelperProvider, Provider<EventHandler> secondaryFabHelperProvider) {
    this.primaryFabHelperProvider = primaryFabHelperProvider;
    this.secondaryFabHelperProvider = secondaryFabHelperProvider;
  }

  public static MembersInjector<ManageDocumentsContainerFragment> create(Provider<DsConfig> primaryFabHelperProvider, Provider<EventHandler> secondaryFabHelperProvider) {
    return new ManageDocumentsContainerFragment_MembersInjector(primaryFabHelperProvider, secondaryFabHelperProvider);
  }

  /**
   * Takes javax.inject providers and adapts each one with Providers.asDaggerProvider. Callers
   * holding the older provider type therefore get the same injector as from the overload above.
   */
  public static MembersInjector<ManageDocumentsContainerFragment> create(javax.inject.Provider<DsConfig> primaryFabHelperProvider, javax.inject.Provider<EventHandler> secondaryFabHelperProvider) {
    return new ManageDocumentsContainerFragment_MembersInjector(Providers.asDaggerProvider(primaryFabHelperProvider), Providers.asDaggerProvider(secondaryFabHelperProvider));
  }

  /**
   * Fields are filled in a fixed order, primary then secondary. Each get runs on every injection,
   * so the fragment receives whatever instance its provider yields at that moment.
   */
  @Override
  public void injectMembers(ManageDocumentsContainerFragment instance) {
    injectPrimaryFabHelper(instance, primaryFabHelperProvider.get());
    injectSecondaryFabHelper(instance, secondaryFabHelperProvider.get());
  }

  public static void injectPrimaryFabHelper(ManageDocumentsContainerFragment instance, DsConfig primaryFabHelper) {
    instance.primaryFabHelper = primaryFabHelper;
  }

  public static void injectSecondaryFabHelper(ManageDocumentsContainerFragment instance, EventHandler secondaryFabHelper) {
    instance.secondaryFabHelper = secondaryFabHelper;
  }
}
