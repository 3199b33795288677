/*
 * Contract a Dagger component implements to fill an OnboardingSignUp's dependencies.
 */
package com.dalvoza.onboarding;

public interface OnboardingSignUpInjector {
  void injectOnboardingSignUp(OnboardingSignUp onboardingSignUp);
}
