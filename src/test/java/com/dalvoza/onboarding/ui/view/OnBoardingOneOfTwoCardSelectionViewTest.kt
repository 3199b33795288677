/*
 * Checks that the two-card selection view toggles its cards. Selecting one card deselects the
 * other, and a second tap on a selected card clears it. The first card's listener hears each
 * change made by a tap.
 */
package com.dalvoza.onboarding.ui.view

import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Onboarding questions: of the two answer cards at most one is selected. */
@RunWith(RobolectricTestRunner::class)
class OnBoardingOneOfTwoCardSelectionViewTest {
    @Test
    fun selectingOneCardDeselectsTheOtherAndASecondTapClearsIt() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val view = OnBoardingOneOfTwoCardSelectionView(context, Robolectric.buildAttributeSet().build())
        val picks = mutableListOf<Boolean>()
        view.setOnFirstCardClickListener { picks += it }
        // Starting with the second card selected lets the first tap show that it clears the other
        // card.
        view.setSecondCardSelected()
        view.findViewById<OnBoardingCard>(com.dalvoza.onboarding.ui.OnboardingViewIds.card1).performClick()
        // After the tap the first card is selected and the second is not.
        assertEquals(listOf(true, false), listOf(view.isFirstCardSelected(), view.isSecondCardSelected()))
        view.findViewById<OnBoardingCard>(com.dalvoza.onboarding.ui.OnboardingViewIds.card1).performClick()
        // Tapping the selected first card again leaves neither card selected.
        assertEquals(listOf(false, false), listOf(view.isFirstCardSelected(), view.isSecondCardSelected()))
        // Only the taps reached the listener: true, then false. setSecondCardSelected added no
        // entry, although the listener was already set.
        assertEquals(listOf(true, false), picks)
    }
}
