/*
 * Injects three dependencies into a HomeFragment. injectMembers pulls one value from each provider
 * and assigns it straight to a fragment field through a public static setter. The setters can also
 * be called alone to set a single field. Because they write the fields directly, those fields must
 * be visible from this package.
 */
package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

import app.config3.DsConfig;
import app.config3.EventHandler;

public final class CustomFieldsMembersInjector implements dagger.MembersInjector<HomeFragment> {
  private final dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider;

  private final dagger.internal.Provider<DsConfig> dsConfigProvider;

  private final dagger.internal.Provider<EventHandler> eventHandlerProvider;

  public CustomFieldsMembersInjector(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, dagger.internal.Provider<DsConfig> dsConfigProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider) {
    this.envelopeCustomFieldsManagerProvider = envelopeCustomFieldsManagerProvider;
    this.dsConfigProvider = dsConfigProvider;
    this.eventHandlerProvider = eventHandlerProvider;
  }

  public static dagger.MembersInjector<HomeFragment> create(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, dagger.internal.Provider<DsConfig> dsConfigProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider) {
    return new CustomFieldsMembersInjector(envelopeCustomFieldsManagerProvider, dsConfigProvider, eventHandlerProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // get() is called on every injection. Whether it returns a new object or a shared one depends
    // on how the provider is bound.
    injectEnvelopeCustomFieldsManager(instance, envelopeCustomFieldsManagerProvider.get());
    injectDsConfig(instance, dsConfigProvider.get());
    injectEventHandler(instance, eventHandlerProvider.get());
  }

  public static void injectEnvelopeCustomFieldsManager(HomeFragment instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.customFieldsManager = envelopeCustomFieldsManager;
  }

  public static void injectDsConfig(HomeFragment instance, DsConfig dsConfig) {
    instance.appConfig = dsConfig;
  }

  public static void injectEventHandler(HomeFragment instance, EventHandler eventHandler) {
    // The EventHandler is stored in the field named featureFlags, not in one named after its type.
    instance.featureFlags = eventHandler;
  }
}
