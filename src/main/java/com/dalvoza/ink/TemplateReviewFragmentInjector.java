/*
 * Fills a TemplateReviewFragment's featureHandler field with an EventHandler taken from the
 * provider on each injectMembers call.
 */
package com.dalvoza.ink;

import app.config3.EventHandler;

public final class TemplateReviewFragmentInjector implements dagger.MembersInjector<TemplateReviewFragment> {
  private final dagger.internal.Provider<EventHandler> eventHandlerProvider;

  public TemplateReviewFragmentInjector(dagger.internal.Provider<EventHandler> eventHandlerProvider) {
    this.eventHandlerProvider = eventHandlerProvider;
  }

  public static dagger.MembersInjector<TemplateReviewFragment> create(dagger.internal.Provider<EventHandler> eventHandlerProvider) {
    return new TemplateReviewFragmentInjector(eventHandlerProvider);
  }

  @Override
  public void injectMembers(TemplateReviewFragment instance) {
    injectEventHandler(instance, eventHandlerProvider.get());
  }

  public static void injectEventHandler(TemplateReviewFragment instance, EventHandler eventHandler) {
    // The field written is featureHandler, not one named after the parameter, so a rename on the
    // fragment side must be matched here.
    instance.featureHandler = eventHandler;
  }
}
