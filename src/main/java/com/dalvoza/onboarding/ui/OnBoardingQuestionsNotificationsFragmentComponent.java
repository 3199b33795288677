/*
 * Declares the Dagger injection entry point for OnBoardingQuestionsNotificationsFragment's fields.
 */
package com.dalvoza.onboarding.ui;

public interface OnBoardingQuestionsNotificationsFragmentComponent {
    void injectOnBoardingQuestionsNotificationsFragment(OnBoardingQuestionsNotificationsFragment onboardingquestionsnotificationsfragment);
}
