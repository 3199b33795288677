package com.dalvoza.onboarding.ui.utils

/**
 * The progress bar's state for each onboarding questions screen, in screen order.
 */
object ProgressBarState {
    val DEFAULT = OnboardingViewModel(progress = 0)
    val NOTIFICATION_SCREEN_PROGRESS_BAR_STATE = OnboardingViewModel(progress = 25)
    val GET_STARTED_SCREEN_PROGRESS_BAR_STATE = OnboardingViewModel(progress = 50)
    val PERSONAL_USE_FOLLOW_UP_SCREEN_PROGRESS_BAR_STATE = OnboardingViewModel(progress = 75)
    val BUSINESS_USE_FOLLOW_UP_SCREEN_PROGRESS_BAR_STATE = OnboardingViewModel(progress = 75)
    val SUCCESS_PROGRESS_BAR_STATE = OnboardingViewModel(progress = 100)
}
