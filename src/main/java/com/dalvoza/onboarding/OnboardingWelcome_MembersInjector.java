package com.dalvoza.onboarding;

import app.envelope.customfields.CustomFieldsLoader;

import app.config3.EventHandler;

import dagger.MembersInjector;

public final class OnboardingWelcome_MembersInjector implements MembersInjector<OnboardingWelcome> {
  /**
   * Writes straight into fields, so they must stay non-private in OnboardingWelcome; values arrive
   * already resolved.
   */
  public static void injectCheckAndRefreshUseCase(OnboardingWelcome instance,
      CustomFieldsLoader checkAndRefreshUseCase) {
    instance.checkAndRefreshUseCase = checkAndRefreshUseCase;
  }

  public static void injectDsFeature(OnboardingWelcome instance, EventHandler dsFeature) {
    instance.dsFeature = dsFeature;
  }
}
