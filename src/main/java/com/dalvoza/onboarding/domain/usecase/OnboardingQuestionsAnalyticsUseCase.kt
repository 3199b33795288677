/*
 * Defines a suspend entry point that records one onboarding analytics event.
 */
package com.dalvoza.onboarding.domain.usecase

import com.dalvoza.onboarding.domain.events.OnboardingEventAction

interface OnboardingQuestionsAnalyticsUseCase {

    suspend fun execute(event: OnboardingEventAction)
}
