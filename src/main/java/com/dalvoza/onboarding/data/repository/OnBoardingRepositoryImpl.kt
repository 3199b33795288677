/*
 * Keeps a per-user flag recording whether the onboarding questions were shown, stored in the
 * injected SharedPreferences; a user with no entry reads as false.
 */
package com.dalvoza.onboarding.data.repository

import android.content.SharedPreferences
import com.dalvoza.onboarding.data.di.OnBoardingQuestionsModule
import com.dalvoza.onboarding.domain.repository.OnBoardingRepository

class OnBoardingRepositoryImpl(
    @OnBoardingQuestionsModule.OnBoardingPrefs private val sharedPreferences: SharedPreferences
) : OnBoardingRepository {

    private val onBoardingQuestionsShownKeyPrefix = "ON_BOARDING_QUESTIONS_SHOWN"
    /**
     * For userId "42" the key is "ON_BOARDING_QUESTIONS_SHOWN_42", giving one entry per user.
     */
    private val onBoardingQuestionsShownKeyFormat = "${onBoardingQuestionsShownKeyPrefix}_%s"

    override suspend fun checkOnBoardingQuestionsShownForUser(userId: String): Boolean {
        return with(String.format(onBoardingQuestionsShownKeyFormat, userId)) {
            sharedPreferences.getBoolean(this, false)
        }
    }

    override suspend fun updateOnBoardingQuestionsShownForUser(userId: String, shown: Boolean) {
        val editor = sharedPreferences.edit()
        with(String.format(onBoardingQuestionsShownKeyFormat, userId)) {
            // apply updates the in-memory preferences at once and saves them to disk in the
            // background.
            editor.putBoolean(this, shown).apply()
        }
    }
}
