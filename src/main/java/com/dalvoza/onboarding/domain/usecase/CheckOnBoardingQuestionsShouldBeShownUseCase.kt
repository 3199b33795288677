/*
 * Defines the check for whether a user should see the onboarding questions, with the answer
 * wrapped in Result2.
 */
package com.dalvoza.onboarding.domain.usecase

import app.result.Result2

interface CheckOnBoardingQuestionsShouldBeShownUseCase {
    suspend fun execute(userId: String): Result2<Boolean>
}
