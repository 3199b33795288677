package com.dalvoza.onboarding;

/**
 * Process-wide state of the onboarding flow: whether a sign-up is under way. While it is, the
 * sign-up data that the login store keeps is not cleared (DSApplication.clearSignUpData).
 */
public final class OnboardingState {
    private static volatile boolean sSignUpInProgress = false;

    private OnboardingState() {
    }

    public static boolean isSignUpInProgress() {
        return sSignUpInProgress;
    }

    public static void setSignUpInProgress(boolean inProgress) {
        sSignUpInProgress = inProgress;
    }
}
