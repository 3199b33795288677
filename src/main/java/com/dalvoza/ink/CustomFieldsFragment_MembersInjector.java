/*
 * Fills a CustomFieldsFragment's two injected fields, the custom fields manager and the event
 * handler, from providers kept since construction. Each injectMembers call takes a new value from
 * each provider and passes it to the matching static setter. The setter writes straight into the
 * fragment's package-visible field. Both create overloads end in the same constructor, so
 * whichever provider type the component holds, injection works the same.
 */
package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

import app.config3.EventHandler;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets each injected field of a CustomFieldsFragment (the documents list) from its provider; the
 * static inject methods let the component set one field from outside the package.
 */
@DaggerGenerated
public final class CustomFieldsFragment_MembersInjector implements MembersInjector<CustomFieldsFragment> {
  /**
   * Kept for the injector's whole life. Whether each injectMembers call gets the same manager or a
   * new one depends on the provider's scope, not on this class.
   */
  private final Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider;

  private final Provider<EventHandler> eventHandlerProvider;

  public CustomFieldsFragment_MembersInjector(Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, Provider<EventHandler> eventHandlerProvider) {
    this.envelopeCustomFieldsManagerProvider = envelopeCustomFieldsManagerProvider;
    this.eventHandlerProvider = eventHandlerProvider;
  }

  public static MembersInjector<CustomFieldsFragment> create(Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, Provider<EventHandler> eventHandlerProvider) {
    return new CustomFieldsFragment_MembersInjector(envelopeCustomFieldsManagerProvider, eventHandlerProvider);
  }

  /**
   * Each javax.inject provider is wrapped with Providers.asDaggerProvider, so this overload builds
   * the same injector as the one above.
   */
  public static MembersInjector<CustomFieldsFragment> create(javax.inject.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, javax.inject.Provider<EventHandler> eventHandlerProvider) {
    return new CustomFieldsFragment_MembersInjector(Providers.asDaggerProvider(envelopeCustomFieldsManagerProvider), Providers.asDaggerProvider(eventHandlerProvider));
  }

  @Override
  public void injectMembers(CustomFieldsFragment instance) {
    // The manager is set before the event handler. A null from either provider is written into the
    // field as it is.
    injectEnvelopeCustomFieldsManager(instance, envelopeCustomFieldsManagerProvider.get());
    injectEventHandler(instance, eventHandlerProvider.get());
  }

  public static void injectEnvelopeCustomFieldsManager(CustomFieldsFragment instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }

  public static void injectEventHandler(CustomFieldsFragment instance, EventHandler eventHandler) {
    instance.eventHandler = eventHandler;
  }
}
