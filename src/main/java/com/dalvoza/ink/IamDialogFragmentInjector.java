/*
 * Fills the dsFeature field of an IamDialogFragment with an EventHandler fetched from its
 * provider.
 */
package com.dalvoza.ink;

import app.config3.EventHandler;

public final class IamDialogFragmentInjector implements dagger.MembersInjector<IamDialogFragment> {
  private final dagger.internal.Provider<EventHandler> dsFeatureProvider;

  public IamDialogFragmentInjector(dagger.internal.Provider<EventHandler> dsFeatureProvider) {
    this.dsFeatureProvider = dsFeatureProvider;
  }

  public static dagger.MembersInjector<IamDialogFragment> create(dagger.internal.Provider<EventHandler> dsFeatureProvider) {
    return new IamDialogFragmentInjector(dsFeatureProvider);
  }

  @Override
  public void injectMembers(IamDialogFragment instance) {
    // A fresh get() runs on each call; the static injectDsFeature also lets callers set the field
    // with a value they already hold.
    injectDsFeature(instance, dsFeatureProvider.get());
  }

  public static void injectDsFeature(IamDialogFragment instance, EventHandler dsFeature) {
    instance.dsFeature = dsFeature;
  }
}
