package com.dalvoza.ink;

import app.config3.EventHandler;

import dagger.MembersInjector;

public final class DeepLinkRouterActivityInjector2
implements MembersInjector<DeepLinkRouterActivity> {

  /**
   * Writes the field directly, so timeoutHelper must stay visible within this package.
   */
  public static void injectDispatcher(DeepLinkRouterActivity instance, EventHandler dispatcher) {
    instance.timeoutHelper = dispatcher;
  }
}
