/*
 * Writes the given shown flag for a user straight to the repository on the injected dispatcher;
 * unlike the check use case, nothing here catches errors, so a repository failure reaches the
 * caller.
 */
package com.dalvoza.onboarding.data.usecase

import com.dalvoza.onboarding.domain.repository.OnBoardingRepository
import com.dalvoza.onboarding.domain.usecase.UpdateOnBoardingQuestionsShownForTheUserUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl(
    private val dispatcher: CoroutineDispatcher,
    private val onBoardingRepository: OnBoardingRepository
) : UpdateOnBoardingQuestionsShownForTheUserUseCase {
    override suspend fun execute(userId: String, shown: Boolean) {
        withContext(dispatcher) {
            onBoardingRepository.updateOnBoardingQuestionsShownForUser(userId, shown)
        }
    }
}
