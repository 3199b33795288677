/*
 * Contract a Dagger component implements to fill an OnboardingWelcome's dependencies.
 */
package com.dalvoza.onboarding;

public interface OnboardingWelcomeInjector {
  void injectOnboardingWelcome(OnboardingWelcome onboardingWelcome);
}
