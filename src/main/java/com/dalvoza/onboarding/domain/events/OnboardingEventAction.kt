/*
 * Models each tap the onboarding screens report as a sealed hierarchy, so a handler can match
 * every case with a when. Each action carries the page index, and some also carry the user's
 * answer: the usage type picked on get started or on the personal follow-up, or the industry text
 * of the business follow-up.
 */
package com.dalvoza.onboarding.domain.events

import com.dalvoza.onboarding.domain.models.UsageType

/**
 * A tap on one of the onboarding screens; screenIndex is the page it happened on (0
 * notifications, 1 get started, 2 personal follow-up, 3 business follow-up, 4 success).
 */
sealed class OnboardingEventAction(val screenIndex: Int) {

    class TappedX(onboardingEventPageNumber: Int) : OnboardingEventAction(onboardingEventPageNumber)

    class ClickedSetUpLaterOnAbandonConfirmationPrompt(onboardingEventPageNumber: Int) :
        OnboardingEventAction(onboardingEventPageNumber)

    class ClickedCancelOnAbandonConfirmationPrompt(onboardingEventPageNumber: Int) :
        OnboardingEventAction(onboardingEventPageNumber)

    class TappedSkip(onboardingEventPageNumber: Int) : OnboardingEventAction(onboardingEventPageNumber)

    class TappedTurnOnPushNotifications(onboardingEventPageNumber: Int) :
        OnboardingEventAction(onboardingEventPageNumber)

    class TappedNextQuestionOnGetStarted(
        onboardingEventPageNumber: Int,
        selectedUsageType: UsageType
    ) : OnboardingEventAction(onboardingEventPageNumber) {
        /**
         * Copied from the constructor argument into a property so the answer can be read off the
         * action; it may be Personal or Business.
         */
        val usageType: UsageType = selectedUsageType
    }

    class TappedNextOnPersonalUseFollowUp(
        onboardingEventPageNumber: Int,
        selectedPersonalUseType: UsageType.Personal
    ) : OnboardingEventAction(onboardingEventPageNumber) {
        /**
         * Typed as Personal, so a business answer cannot be passed for the personal follow-up.
         */
        val usageType: UsageType.Personal = selectedPersonalUseType
    }

    /**
     * The industry is kept as text, not as an Industry value.
     */
    class TappedNextOnBusinessUseFollowUp(
        onboardingEventPageNumber: Int,
        val industry: String
    ) : OnboardingEventAction(onboardingEventPageNumber)

    class TappedUploadAndSignOnSuccessScreen(onboardingEventPageNumber: Int) :
        OnboardingEventAction(onboardingEventPageNumber)

    class TappedRequestSignaturesOnSuccessScreen(onboardingEventPageNumber: Int) :
        OnboardingEventAction(onboardingEventPageNumber)

    class TappedLetsGoOnSuccessScreen(onboardingEventPageNumber: Int) :
        OnboardingEventAction(onboardingEventPageNumber)

    class TappedNotNowOnSuccessScreen(
        onboardingEventPageNumber: Int,
        selectedUsageType: UsageType
    ) : OnboardingEventAction(onboardingEventPageNumber) {
        /**
         * The usage type travels with Not now, unlike the success screen's other taps, which carry
         * only the page.
         */
        val usageType: UsageType = selectedUsageType
    }
}
