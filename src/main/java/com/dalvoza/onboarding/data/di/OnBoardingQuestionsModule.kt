/*
 * Gives the app-wide Hilt graph one SharedPreferences, opened once as a singleton from the
 * application context, which an injection point gets only by carrying the OnBoardingPrefs
 * qualifier.
 */
package com.dalvoza.onboarding.data.di

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import javax.inject.Singleton

/**
 * Provides the preferences file in which the onboarding questions keep, per user, whether they
 * were shown.
 */
@Module
@InstallIn(SingletonComponent::class)
object OnBoardingQuestionsModule {

    /**
     * The file name on disk; a new name starts from an empty file, and the flags stored under the
     * old one are no longer read.
     */
    private const val ON_BOARDING_PREFS_NAME = "on_boarding_questions_prefs"

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class OnBoardingPrefs

    @Provides
    @Singleton
    @OnBoardingPrefs
    fun providesOnBoardingPrefs(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences(ON_BOARDING_PREFS_NAME, Context.MODE_PRIVATE)
}
