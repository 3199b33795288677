/*
 * Tests the use case that decides whether to offer the onboarding questions. It is built through
 * the generated factory from an unconfined dispatcher, a repository and a stub flag handler. The
 * repository is either the real preferences-backed one or one that throws when asked. Results come
 * back as Result2, where Success carries the decision and Failure carries the thrown error.
 */
package com.dalvoza.onboarding.data.usecase

import app.config.ConfigParam
import app.config.FeatureFlag
import app.config.FeatureFlag2
import app.config.NumericConfigParam
import app.config3.EventHandler
import app.result.Result2
import com.dalvoza.onboarding.data.di.OnBoardingQuestionsModule
import com.dalvoza.onboarding.data.repository.OnBoardingRepositoryImpl
import com.dalvoza.onboarding.domain.repository.OnBoardingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Onboarding: the questions are offered once per user, and only while the flag is on. */
@RunWith(RobolectricTestRunner::class)
class CheckOnBoardingQuestionsShouldBeShownUseCaseImplTest {
    private val repository = OnBoardingRepositoryImpl(
        OnBoardingQuestionsModule.providesOnBoardingPrefs(RuntimeEnvironment.getApplication())
    )

    /**
     * Only isValid can return true, and only for ENABLE_ONBOARDING_QUESTIONS when
     * onboardingQuestions is set. The other queries give false, 0 or an empty label, and parse
     * throws. So isValid is the one answer that differs between the flag-on and flag-off cases.
     */
    private fun flags(onboardingQuestions: Boolean) = object : EventHandler {
        override fun isEnabled(featureFlag: FeatureFlag) = false
        override fun isSupported(featureFlag: FeatureFlag) = false
        override fun isValid(featureFlag: FeatureFlag) =
            featureFlag == FeatureFlag.ENABLE_ONBOARDING_QUESTIONS && onboardingQuestions
        override fun getElapsedMillis(configParam: NumericConfigParam) = 0L
        override fun isCached(featureFlag: FeatureFlag) = false
        override fun toLabel(param: ConfigParam) = ""
        override fun <T> parse(flag: FeatureFlag2, type: Class<T>): T = throw UnsupportedOperationException()
    }

    /**
     * Dispatchers.Unconfined starts the work on the calling thread, so runBlocking needs no other
     * thread to get the result.
     */
    private fun useCase(repo: OnBoardingRepository, flagOn: Boolean) =
        CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory.newInstance(Dispatchers.Unconfined, repo, flags(flagOn))

    @Test
    fun questionsAreShownUntilTheUserHasSeenThem() = runBlocking {
        val check = useCase(repository, true)
        // Before user-1 has a stored flag the answer is Success(true); once the flag is written it
        // is Success(false).
        assertEquals(Result2.Success(true), check.execute("user-1"))
        repository.updateOnBoardingQuestionsShownForUser("user-1", true)
        assertEquals(Result2.Success(false), check.execute("user-1"))
    }

    @Test
    fun flagOffNeverAsksTheRepository() = runBlocking {
        // The check throws with the message "asked", so any call to the repository shows up in the
        // result.
        val failing = object : OnBoardingRepository {
            override suspend fun checkOnBoardingQuestionsShownForUser(userId: String): Boolean = error("asked")
            override suspend fun updateOnBoardingQuestionsShownForUser(userId: String, onBoardingQuestionsShown: Boolean) {}
        }
        // With the flag off, the result is Success(false) and not the throw, so the repository was
        // not asked.
        assertEquals(Result2.Success(false), useCase(failing, false).execute("user-2"))
        val result = useCase(failing, true).execute("user-2")
        // With the flag on, the same throw comes back inside a Failure rather than escaping
        // execute.
        assertTrue(result is Result2.Failure && result.error?.message == "asked")
    }
}
