/*
 * Fills the two injectable fields of an OnboardingWelcome. injectMembers asks each stored provider
 * for a value and assigns it, first the custom-fields loader, then the event handler. The static
 * per-field setters let other code assign a single field directly without going through the
 * providers.
 */
package com.dalvoza.onboarding;

import app.envelope.customfields.CustomFieldsLoader;

import app.config3.EventHandler;

import dagger.MembersInjector;

public final class OnboardingWelcome_MembersInjector implements MembersInjector<OnboardingWelcome> {
  private final dagger.internal.Provider<CustomFieldsLoader> checkAndRefreshUseCaseProvider;

  private final dagger.internal.Provider<EventHandler> dsFeatureProvider;

  public OnboardingWelcome_MembersInjector(dagger.internal.Provider<CustomFieldsLoader> checkAndRefreshUseCaseProvider, dagger.internal.Provider<EventHandler> dsFeatureProvider) {
    this.checkAndRefreshUseCaseProvider = checkAndRefreshUseCaseProvider;
    this.dsFeatureProvider = dsFeatureProvider;
  }

  public static dagger.MembersInjector<OnboardingWelcome> create(dagger.internal.Provider<CustomFieldsLoader> checkAndRefreshUseCaseProvider, dagger.internal.Provider<EventHandler> dsFeatureProvider) {
    return new OnboardingWelcome_MembersInjector(checkAndRefreshUseCaseProvider, dsFeatureProvider);
  }

  @Override
  public void injectMembers(OnboardingWelcome instance) {
    // Each call asks the providers again, so whether instances are shared depends on how those
    // providers are scoped, not on this class.
    injectCheckAndRefreshUseCase(instance, checkAndRefreshUseCaseProvider.get());
    injectDsFeature(instance, dsFeatureProvider.get());
  }

  public static void injectCheckAndRefreshUseCase(OnboardingWelcome instance,
      CustomFieldsLoader checkAndRefreshUseCase) {
    instance.checkAndRefreshAccountCustomFieldsUseCase = checkAndRefreshUseCase;
  }

  public static void injectDsFeature(OnboardingWelcome instance, EventHandler dsFeature) {
    instance.dsFeature = dsFeature;
  }
}
