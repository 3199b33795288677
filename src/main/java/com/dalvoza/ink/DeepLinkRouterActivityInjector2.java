/*
 * Dagger members injector that sets a DeepLinkRouterActivity's featureFlags field to an
 * EventHandler. The constructor or create() keeps the provider; each injectMembers call asks it
 * for a fresh value and passes it to the static injectDispatcher, which callers can also use
 * directly with an EventHandler of their own.
 */
package com.dalvoza.ink;

import app.config3.EventHandler;

import dagger.MembersInjector;

public final class DeepLinkRouterActivityInjector2
implements MembersInjector<DeepLinkRouterActivity> {
  private final dagger.internal.Provider<EventHandler> dispatcherProvider;

  public DeepLinkRouterActivityInjector2(dagger.internal.Provider<EventHandler> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  public static dagger.MembersInjector<DeepLinkRouterActivity> create(dagger.internal.Provider<EventHandler> dispatcherProvider) {
    return new DeepLinkRouterActivityInjector2(dispatcherProvider);
  }

  @Override
  public void injectMembers(DeepLinkRouterActivity instance) {
    injectDispatcher(instance, dispatcherProvider.get());
  }


  /**
   * Writes the field directly, so featureFlags must stay visible within this package.
   */
  public static void injectDispatcher(DeepLinkRouterActivity instance, EventHandler dispatcher) {
    instance.featureFlags = dispatcher;
  }
}
