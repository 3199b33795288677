package com.dalvoza.onboarding.domain.usecase

import result.Result

interface CheckOnBoardingQuestionsShouldBeShownUseCase {
    /**
     * Returns a Result rather than a bare Boolean, so callers must unwrap it.
     */
    suspend fun execute(userId: String): Result<Boolean>
}
