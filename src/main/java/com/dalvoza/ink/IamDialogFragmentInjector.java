package com.dalvoza.ink;

import app.config3.EventHandler;

public final class IamDialogFragmentInjector implements dagger.MembersInjector<IamDialogFragment> {
  /**
   * Assigns the given handler to the fragment's field as passed.
   */
  public static void injectEventHandler(IamDialogFragment instance, EventHandler dsFeature) {
    instance.eventHandler = dsFeature;
  }
}
