package com.dalvoza.onboarding.ui.utils

/**
 * What the onboarding questions' progress bar shows: how far along the questions the user is,
 * in percent.
 */
data class OnboardingViewModel(val progress: Int)
