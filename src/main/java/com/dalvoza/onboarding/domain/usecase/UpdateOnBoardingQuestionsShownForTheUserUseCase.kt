/*
 * Defines the suspend operation that records whether a user was shown the onboarding questions.
 */
package com.dalvoza.onboarding.domain.usecase

interface UpdateOnBoardingQuestionsShownForTheUserUseCase {
    suspend fun execute(userId: String, onBoardingQuestionsShown: Boolean)
}
