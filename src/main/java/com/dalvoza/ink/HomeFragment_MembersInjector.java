/*
 * Fills the three injected fields of a HomeFragment. The constructor, or create, stores one
 * provider per field. injectMembers asks each provider for a value on every call and writes it
 * through the matching static inject method. The static methods assign a field directly, so a
 * component can set a single field without building an injector; this needs the fields to be
 * visible within the package.
 */
package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

import app.config3.DsConfig;
import app.config3.EventHandler;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;

/**
 * Sets each injected field of a HomeFragment from its provider; the static inject methods let the
 * component set one field from outside the package.
 */
@DaggerGenerated
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<DsConfig> appConfigProvider;

  private final Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider;

  private final Provider<EventHandler> featureFlagsProvider;

  public HomeFragment_MembersInjector(Provider<DsConfig> appConfigProvider, Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider, Provider<EventHandler> featureFlagsProvider) {
    this.appConfigProvider = appConfigProvider;
    this.customFieldsManagerProvider = customFieldsManagerProvider;
    this.featureFlagsProvider = featureFlagsProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<DsConfig> appConfigProvider, Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider, Provider<EventHandler> featureFlagsProvider) {
    return new HomeFragment_MembersInjector(appConfigProvider, customFieldsManagerProvider, featureFlagsProvider);
  }

  /**
   * Each call fetches new values from the providers in field order: config, custom-fields manager,
   * then the EventHandler. Whether a provider hands back a shared instance depends on how the
   * component set it up.
   */
  @Override
  public void injectMembers(HomeFragment instance) {
    injectAppConfig(instance, appConfigProvider.get());
    injectCustomFieldsManager(instance, customFieldsManagerProvider.get());
    injectFeatureFlags(instance, featureFlagsProvider.get());
  }

  public static void injectAppConfig(HomeFragment instance, DsConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectCustomFieldsManager(HomeFragment instance, EnvelopeCustomFieldsManagerImpl customFieldsManager) {
    instance.customFieldsManager = customFieldsManager;
  }

  public static void injectFeatureFlags(HomeFragment instance, EventHandler featureFlags) {
    instance.featureFlags = featureFlags;
  }
}
