/*
 * Dagger members injector that sets ScanViewerActivity's sharedSelection field to an EventHandler
 * taken from the provider. injectMembers asks the provider again on every injection and delegates
 * to injectDependency, which can also be called directly with a ready handler.
 */
package com.dalvoza.ink.scan;

import app.config3.EventHandler;

public final class ScanViewerActivityMembersInjector implements dagger.MembersInjector<ScanViewerActivity> {
  private final dagger.internal.Provider<EventHandler> sharedSelectionProvider;

  public ScanViewerActivityMembersInjector(dagger.internal.Provider<EventHandler> sharedSelectionProvider) {
    this.sharedSelectionProvider = sharedSelectionProvider;
  }

  public static dagger.MembersInjector<ScanViewerActivity> create(dagger.internal.Provider<EventHandler> sharedSelectionProvider) {
    return new ScanViewerActivityMembersInjector(sharedSelectionProvider);
  }

  @Override
  public void injectMembers(ScanViewerActivity instance) {
    injectDependency(instance, sharedSelectionProvider.get());
  }

  public static void injectDependency(ScanViewerActivity receiver, EventHandler handler) {
    receiver.sharedSelection = handler;
  }
}
