/*
 * Declares storage operations for whether a user has already been shown the onboarding questions.
 */
package com.dalvoza.onboarding.domain.repository

interface OnBoardingRepository {
    suspend fun checkOnBoardingQuestionsShownForUser(userId: String): Boolean

    suspend fun updateOnBoardingQuestionsShownForUser(
        userId: String,
        onBoardingQuestionsShown: Boolean
    )
}
