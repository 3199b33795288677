/*
 * Dagger members injector that fills two fields of a ManageDocumentsContainerFragment:
 * primaryFabHelper with a DsConfig and secondaryFabHelper with an EventHandler. The constructor or
 * create() keeps both providers, and injectMembers asks each for a value on every call, then hands
 * them to the static setters, which also work alone when values are already at hand.
 */
package com.dalvoza.ink;

import app.config3.DsConfig;
import app.config3.EventHandler;

import dagger.MembersInjector;

public final class ManageDocumentsContainerFragmentInjector implements MembersInjector<ManageDocumentsContainerFragment> {
  private final dagger.internal.Provider<DsConfig> primaryFabHelperProvider;

  private final dagger.internal.Provider<EventHandler> secondaryFabHelperProvider;

  public ManageDocumentsContainerFragmentInjector(dagger.internal.Provider<DsConfig> primaryFabHelperProvider, dagger.internal.Provider<EventHandler> secondaryFabHelperProvider) {
    this.primaryFabHelperProvider = primaryFabHelperProvider;
    this.secondaryFabHelperProvider = secondaryFabHelperProvider;
  }

  public static dagger.MembersInjector<ManageDocumentsContainerFragment> create(dagger.internal.Provider<DsConfig> primaryFabHelperProvider, dagger.internal.Provider<EventHandler> secondaryFabHelperProvider) {
    return new ManageDocumentsContainerFragmentInjector(primaryFabHelperProvider, secondaryFabHelperProvider);
  }

  @Override
  public void injectMembers(ManageDocumentsContainerFragment instance) {
    // Primary is set before secondary; each provider's get() runs once per injection, so a
    // provider that hands out new objects gives each fragment its own.
    injectPrimaryFabHelper(instance, primaryFabHelperProvider.get());
    injectSecondaryFabHelper(instance, secondaryFabHelperProvider.get());
  }


  /**
   * Writes the field directly, so primaryFabHelper must be visible within this package.
   */
  public static void injectPrimaryFabHelper(ManageDocumentsContainerFragment instance, DsConfig primaryFabHelper) {
    instance.primaryFabHelper = primaryFabHelper;
  }

  /**
   * Same direct write for secondaryFabHelper, with the same package visibility rule.
   */
  public static void injectSecondaryFabHelper(ManageDocumentsContainerFragment instance, EventHandler secondaryFabHelper) {
    instance.secondaryFabHelper = secondaryFabHelper;
  }
}
