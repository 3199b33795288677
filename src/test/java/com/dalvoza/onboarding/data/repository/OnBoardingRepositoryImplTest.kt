/*
 * Checks that the onboarding repository, built on the preferences the module provides for the
 * Robolectric application, keeps the questions-shown flag apart for each user id and lets it be
 * set and then cleared. The two tests use different user ids, so neither reads a flag the other
 * wrote.
 */
package com.dalvoza.onboarding.data.repository

import com.dalvoza.onboarding.data.di.OnBoardingQuestionsModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnBoardingRepositoryImplTest {
    private val repository = OnBoardingRepositoryImpl(
        OnBoardingQuestionsModule.providesOnBoardingPrefs(RuntimeEnvironment.getApplication())
    )

    @Test
    fun questionsShownIsKeptForEachUserApart() = runBlocking {
        // A user with nothing stored reads as false.
        assertFalse(repository.checkOnBoardingQuestionsShownForUser("user-a"))
        repository.updateOnBoardingQuestionsShownForUser("user-a", true)
        assertTrue(repository.checkOnBoardingQuestionsShownForUser("user-a"))
        // Setting user-a's flag leaves user-b at false.
        assertFalse(repository.checkOnBoardingQuestionsShownForUser("user-b"))
    }

    @Test
    fun theFlagCanBeClearedAgain() = runBlocking {
        repository.updateOnBoardingQuestionsShownForUser("user-c", true)
        // Writing false after true must overwrite the stored true.
        repository.updateOnBoardingQuestionsShownForUser("user-c", false)
        assertFalse(repository.checkOnBoardingQuestionsShownForUser("user-c"))
    }
}
