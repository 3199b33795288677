/*
 * Declares the Dagger injection entry point for GetStartedFragment's fields.
 */
package com.dalvoza.onboarding.ui;

public interface GetStartedFragmentComponent {
    void injectGetStartedFragment(GetStartedFragment getstartedfragment);
}
