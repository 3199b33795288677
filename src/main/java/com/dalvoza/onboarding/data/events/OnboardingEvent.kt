/*
 * Turns onboarding answers into analytics payloads. Each subclass fixes its AnalyticsEvent and
 * builds the property map from the typed holders it takes, with each holder's property as the key
 * and its value as the text. The holders come from OnboardingEventsPropertiesAndValues, so a
 * subclass's constructor decides which properties its event can carry. The map is mutable, so a
 * caller may add properties after construction.
 */
package com.dalvoza.onboarding.data.events

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.CompleteOnboardingActionProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.FollowUpQuestionIntentionProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.GettingStartedIntentionProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.IndustryProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingExitProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.OnboardingStepProperty
import com.dalvoza.onboarding.data.events.OnboardingEventsPropertiesAndValues.SkipRecommendationProperty

/**
 * One onboarding analytics event: its name, the Onboarding category and the properties built
 * from the step and answer values it is given.
 */
sealed class OnboardingEvent(
    val event: AnalyticsEvent,
    val properties: MutableMap<AnalyticsProperty, String>
) {
    /**
     * Set in the base class, so every subclass reports under the Onboarding area.
     */
    val category: FeatureArea = FeatureArea.Onboarding

    /**
     * Events that need only the step, as this one, SkipOnboardingQuestionEvent and
     * TurnOnPushNotificationsEvent do, build a one-entry map.
     */
    class AbandonOnboardingEvent(step: OnboardingStepProperty) : OnboardingEvent(
        AnalyticsEvent.Abandon_Onboarding,
        mutableMapOf(step.property to step.value)
    )

    /**
     * Carries both the step the user was on and how they left the confirmation prompt.
     */
    class AbandonOnboardingConfirmationEvent(
        step: OnboardingStepProperty,
        exit: OnboardingExitProperty
    ) : OnboardingEvent(
        AnalyticsEvent.Abandon_Onboarding_Confirmation,
        mutableMapOf(step.property to step.value, exit.property to exit.value)
    )

    class SkipOnboardingQuestionEvent(step: OnboardingStepProperty) : OnboardingEvent(
        AnalyticsEvent.Skip_Onboarding_Question,
        mutableMapOf(step.property to step.value)
    )

    class TurnOnPushNotificationsEvent(step: OnboardingStepProperty) : OnboardingEvent(
        AnalyticsEvent.Turn_On_Push_Notifications,
        mutableMapOf(step.property to step.value)
    )

    class ProductIntentEvent(
        step: OnboardingStepProperty,
        intention: GettingStartedIntentionProperty
    ) : OnboardingEvent(
        AnalyticsEvent.Product_Intent,
        mutableMapOf(step.property to step.value, intention.property to intention.value)
    )

    class SignOrSendEvent(
        step: OnboardingStepProperty,
        intention: FollowUpQuestionIntentionProperty
    ) : OnboardingEvent(
        AnalyticsEvent.Sign_Or_Send,
        mutableMapOf(step.property to step.value, intention.property to intention.value)
    )

    class UserIndustryEvent(
        step: OnboardingStepProperty,
        industry: IndustryProperty
    ) : OnboardingEvent(
        AnalyticsEvent.User_Industry,
        mutableMapOf(step.property to step.value, industry.property to industry.value)
    )

    /**
     * The only event without a step: its map holds the action holder's entry and the
     * skip-recommendation holder's entry.
     */
    class CompleteOnboardingEvent(
        action: CompleteOnboardingActionProperty,
        skip: SkipRecommendationProperty
    ) : OnboardingEvent(
        AnalyticsEvent.Complete_Onboarding,
        mutableMapOf(action.property to action.value, skip.property to skip.value)
    )
}
