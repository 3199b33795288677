/*
 * Declares the Dagger injection entry point for OnBoardingQuestionsActivity's fields.
 */
package com.dalvoza.onboarding.ui;

public interface OnBoardingQuestionsActivityComponent {
    void injectOnBoardingQuestionsActivity(OnBoardingQuestionsActivity onboardingquestionsactivity);
}
