/*
 * Answers, on the injected dispatcher, whether a user should see the onboarding questions by
 * combining a feature-flag check with the repository's per-user shown record, and wraps either the
 * answer or any thrown error in a Result2.
 */
package com.dalvoza.onboarding.data.usecase

import com.dalvoza.onboarding.domain.repository.OnBoardingRepository
import com.dalvoza.onboarding.domain.usecase.CheckOnBoardingQuestionsShouldBeShownUseCase
import app.config.FeatureFlag
import app.config3.EventHandler
import app.json.toErrorResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.result.Result2

internal class CheckOnBoardingQuestionsShouldBeShownUseCaseImpl(
    private val dispatcher: CoroutineDispatcher,
    private val onBoardingRepository: OnBoardingRepository,
    private val dsFeature: EventHandler
) : CheckOnBoardingQuestionsShouldBeShownUseCase {
    override suspend fun execute(userId: String): Result2<Boolean> {
        // Idle is only a placeholder that onSuccess or onFailure replaces before the return.
        var result: Result2<Boolean> = Result2.Idle
        withContext(dispatcher) {
            // Questions are shown only when the feature is enabled and the user has not seen them yet
            runCatching {
                // When the flag is off the repository is never queried, so the answer is false
                // whatever the user's record says.
                if (!dsFeature.isValid(FeatureFlag.ENABLE_ONBOARDING_QUESTIONS)) {
                    false
                } else onBoardingRepository.checkOnBoardingQuestionsShownForUser(userId).not()
            }.onSuccess {
                result = Result2.Success(it)
            }.onFailure {
                result = it.toErrorResult()
            }
        }
        return result
    }
}
