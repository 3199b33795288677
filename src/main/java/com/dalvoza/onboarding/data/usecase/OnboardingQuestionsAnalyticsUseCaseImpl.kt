/*
 * Turns each onboarding screen action into an analytics event and tracks it through DsAnalytics on
 * the injected dispatcher. execute first resolves the action's screen index to a step property,
 * then a when over the action type builds the matching OnboardingEvent, using that step only for
 * the exit and skip actions and fixed steps for the rest. A null event, from an unknown index or
 * an unmatched usage type or reason, is logged as invalid instead of tracked, and errors thrown
 * while building the event are logged rather than rethrown.
 */
package com.dalvoza.onboarding.data.usecase

import android.annotation.SuppressLint
import android.util.Log
import app.analytics.DsAnalytics
import com.dalvoza.onboarding.data.events.OnboardingEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.AbandonOnboardingConfirmationEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.AbandonOnboardingEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.CompleteOnboardingEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.ProductIntentEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.SignOrSendEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.SkipOnboardingQuestionEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.TurnOnPushNotificationsEvent
import com.dalvoza.onboarding.data.events.OnboardingEvent.UserIndustryEvent
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.CompleteOnboardingActionProperty.LetsGo
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.CompleteOnboardingActionProperty.SendRecommendationProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.CompleteOnboardingActionProperty.SignRecommendationProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.FollowUpQuestionIntentionProperty.FollowUpIntentionSendAgreements
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.FollowUpQuestionIntentionProperty.FollowUpIntentionSignAgreements
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.GettingStartedIntentionProperty.GettingStartedIntentionBusiness
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.GettingStartedIntentionProperty.GettingStartedIntentionPersonal
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.IndustryProperty.Industry
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingExitProperty.ExitCancel
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingExitProperty.ExitSetUpLater
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingStepProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingStepProperty.OnboardingStepEnableNotifications
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingStepProperty.OnboardingStepGettingStarted
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingStepProperty.OnboardingStepIndustry
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingStepProperty.OnboardingStepKeyActions
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.SkipRecommendationProperty.SkippedNo
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.SkipRecommendationProperty.SkippedYes
import com.dalvoza.onboarding.domain.events.OnboardingEventAction
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.ClickedCancelOnAbandonConfirmationPrompt
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.ClickedSetUpLaterOnAbandonConfirmationPrompt
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedLetsGoOnSuccessScreen
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedNextOnBusinessUseFollowUp
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedNextOnPersonalUseFollowUp
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedNextQuestionOnGetStarted
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedNotNowOnSuccessScreen
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedRequestSignaturesOnSuccessScreen
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedSkip
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedTurnOnPushNotifications
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedUploadAndSignOnSuccessScreen
import com.dalvoza.onboarding.domain.events.OnboardingEventAction.TappedX
import com.dalvoza.onboarding.domain.models.UsageType
import com.dalvoza.onboarding.domain.models.UsageTypes
import com.dalvoza.onboarding.domain.usecase.OnboardingQuestionsAnalyticsUseCase
import analytics.events.AnalyticsData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state, so concurrent execute calls are independent apart from whatever
 * DsAnalytics itself does.
 */
internal class OnboardingQuestionsAnalyticsUseCaseImpl(
    private val dispatcher: CoroutineDispatcher,
    private val dsAnalytics: DsAnalytics
) : OnboardingQuestionsAnalyticsUseCase {

    companion object {
        /**
         * One log tag shared by the invalid-event message and the logged exception message.
         */
        private val TAG = "Send Onboarding Event"
    }

    /**
     * The lint suppression covers the direct android.util.Log calls below.
     */
    @SuppressLint("LogNotTimber")
    override suspend fun execute(action: OnboardingEventAction) {
        withContext(dispatcher) {
            // runCatching covers only building the event; the dsAnalytics.track call further down
            // sits outside it, so an exception from tracking propagates to the caller.
            val result: Result<OnboardingEvent?> = runCatching {
                // Resolved for every action, but only TappedX, the two abandon-confirmation
                // choices and TappedSkip use it; for example TappedSkip on screen 2 yields
                // SkipOnboardingQuestionEvent with OnboardingStepKeyActions, while screen 7 yields
                // null and nothing is tracked.
                val eventProperty = getOnboardingStepPropertyFromScreenIndex(action.screenIndex)
                // This when is used as a value and has no else branch, so each action subtype
                // needs its own branch here.
                when (action) {
                    is TappedX -> eventProperty?.let { AbandonOnboardingEvent(it) }
                    is ClickedSetUpLaterOnAbandonConfirmationPrompt -> eventProperty?.let {
                        AbandonOnboardingConfirmationEvent(
                            it,
                            ExitSetUpLater()
                        )
                    }
                    is ClickedCancelOnAbandonConfirmationPrompt -> eventProperty?.let {
                        AbandonOnboardingConfirmationEvent(
                            it,
                            ExitCancel()
                        )
                    }
                    is TappedSkip -> eventProperty?.let { SkipOnboardingQuestionEvent(it) }
                    is TappedTurnOnPushNotifications -> TurnOnPushNotificationsEvent(
                        OnboardingStepEnableNotifications()
                    )
                    is TappedNextQuestionOnGetStarted -> {
                        // Only the Personal and Business subtypes map to a product-intent event;
                        // any other usage type yields null and the action is logged as invalid.
                        when (action.usageType) {
                            is UsageType.Personal -> ProductIntentEvent(
                                OnboardingStepGettingStarted(),
                                GettingStartedIntentionPersonal()
                            )
                            is UsageType.Business -> ProductIntentEvent(
                                OnboardingStepGettingStarted(),
                                GettingStartedIntentionBusiness()
                            )
                            else -> null
                        }
                    }
                    is TappedNextOnPersonalUseFollowUp -> {
                        // Matches on the reason value rather than the type: a reason equal to
                        // PERSONAL_SIGN's gives the sign intention, one equal to PERSONAL_SEND's
                        // gives the send intention, and anything else gives null.
                        when (action.usageType.reason) {
                            UsageTypes.PERSONAL_SIGN.reason -> SignOrSendEvent(
                                OnboardingStepKeyActions(),
                                FollowUpIntentionSignAgreements()
                            )
                            UsageTypes.PERSONAL_SEND.reason -> SignOrSendEvent(
                                OnboardingStepKeyActions(),
                                FollowUpIntentionSendAgreements()
                            )
                            else -> null
                        }
                    }
                    is TappedNextOnBusinessUseFollowUp -> {
                        // The industry value from the action is passed through unchanged, with no
                        // check against a known list.
                        UserIndustryEvent(
                            OnboardingStepIndustry(),
                            Industry(action.industry)
                        )
                    }
                    is TappedUploadAndSignOnSuccessScreen -> {
                        // The three success-screen buttons always report SkippedNo and differ only
                        // in the recommendation property; Not Now below is the only case that
                        // reports SkippedYes.
                        CompleteOnboardingEvent(
                            SignRecommendationProperty(),
                            SkippedNo()
                        )
                    }
                    is TappedRequestSignaturesOnSuccessScreen -> {
                        CompleteOnboardingEvent(
                            SendRecommendationProperty(),
                            SkippedNo()
                        )
                    }
                    is TappedLetsGoOnSuccessScreen -> {
                        CompleteOnboardingEvent(
                            LetsGo(),
                            SkippedNo()
                        )
                    }
                    is TappedNotNowOnSuccessScreen -> {
                        // Not Now reports which recommendation the user declined: Business always
                        // maps to the send recommendation, Personal picks sign or send from its
                        // usage type, and any other usage type gives null.
                        when (action.usageType) {
                            is UsageType.Personal -> CompleteOnboardingEvent(
                                if (UsageTypes.isPersonalSignAgreements(action.usageType)) {
                                    SignRecommendationProperty()
                                } else {
                                    SendRecommendationProperty()
                                },
                                SkippedYes()
                            )
                            is UsageType.Business -> CompleteOnboardingEvent(
                                SendRecommendationProperty(),
                                SkippedYes()
                            )
                            else -> null
                        }
                    }
                }
            }

            // A success can still carry a null event, so the null check below is what separates
            // tracking from the invalid-event log.
            if (result.isSuccess) {
                // Event name, category and properties are copied from the OnboardingEvent into
                // AnalyticsData as they are.
                result.getOrNull()?.let { onboardingEvent ->
                    dsAnalytics.track(
                        AnalyticsData(
                            event = onboardingEvent.event,
                            category = onboardingEvent.category,
                            properties = onboardingEvent.properties
                        )
                    )
                } ?: Log.e(TAG, "Invalid Event")
            } else {
                // A thrown error is logged by its message, or an empty string if it has none, and
                // then swallowed, so callers never see failures from building the event.
                result.exceptionOrNull()?.let {
                    Log.e(TAG, it.message.orEmpty())
                }
            }
        }
    }

    /**
     * Maps indexes 0 through 3 onto the enable-notifications, getting-started, key-actions and
     * industry steps; any other index, negatives included, returns null, which leaves the exit and
     * skip actions untracked.
     */
    private fun getOnboardingStepPropertyFromScreenIndex(screenIndex: Int): OnboardingStepProperty? {
        return when (screenIndex) {
            0 -> OnboardingStepEnableNotifications()
            1 -> OnboardingStepGettingStarted()
            2 -> OnboardingStepKeyActions()
            3 -> OnboardingStepIndustry()
            else -> null
        }
    }
}
