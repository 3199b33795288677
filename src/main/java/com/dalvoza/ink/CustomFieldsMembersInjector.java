package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

import app.config3.DsConfig;
import app.config3.EventHandler;

/**
 * Each setter writes straight into the HomeFragment field with no check, so a second call replaces
 * the first value and null is stored as given.
 */
public final class CustomFieldsMembersInjector implements dagger.MembersInjector<HomeFragment> {
  public static void injectEnvelopeCustomFieldsManager(HomeFragment instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }

  public static void injectDsConfig(HomeFragment instance, DsConfig dsConfig) {
    instance.dsConfig = dsConfig;
  }

  public static void injectEventHandler(HomeFragment instance, EventHandler eventHandler) {
    instance.eventHandler = eventHandler;
  }
}
