package com.dalvoza.ink;

import app.config3.EventHandler;

public final class TemplateReviewFragmentInjector implements dagger.MembersInjector<TemplateReviewFragment> {
  /**
   * Assigns the given handler to the fragment's field as passed.
   */
  public static void injectEventHandler(TemplateReviewFragment instance, EventHandler eventHandler) {
    instance.eventHandler = eventHandler;
  }
}
