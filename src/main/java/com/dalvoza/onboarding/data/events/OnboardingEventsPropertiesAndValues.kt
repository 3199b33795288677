/*
 * Pairs each onboarding analytics property with the string value reported for it, so callers pick
 * a ready-made pair instead of writing raw strings. Each abstract family holds one
 * AnalyticsProperty and one value, and its nested no-argument subclasses fix both at construction,
 * taking the value text from the enums at the end. The private constructors mean only classes
 * nested inside a family can extend it, so each family's set of pairs is closed, except Industry,
 * which accepts any text the caller supplies. Consumers read property and value from an instance,
 * and the instances carry no other state.
 */
package com.dalvoza.onboarding.data.events

import app.analytics.AnalyticsProperty

object OnboardingEventsPropertiesAndValues {

    /**
     * Every subclass reports under Onboarding_Step, and the value names the screen the event
     * belongs to; for example, OnboardingStepIndustry yields Onboarding_Step = "industry".
     */
    abstract class OnboardingStepProperty private constructor(
        val property: AnalyticsProperty,
        val value: String
    ) {

        class OnboardingStepKeyActions(
        ) : OnboardingStepProperty(
            property = AnalyticsProperty.Onboarding_Step,
            value = OnboardingStepValues.KEY_ACTIONS.propertyValue
        )

        class OnboardingStepIndustry(
        ) : OnboardingStepProperty(
            property = AnalyticsProperty.Onboarding_Step,
            value = OnboardingStepValues.INDUSTRY.propertyValue
        )

        class OnboardingStepGettingStarted(
        ) : OnboardingStepProperty(
            property = AnalyticsProperty.Onboarding_Step,
            value = OnboardingStepValues.GETTING_STARTED.propertyValue
        )

        class OnboardingStepEnableNotifications(
        ) : OnboardingStepProperty(
            property = AnalyticsProperty.Onboarding_Step,
            value = OnboardingStepValues.ENABLE_NOTIFICATIONS.propertyValue
        )
    }

    /**
     * Both exits report under Response, so only the value tells a cancel from a deferral.
     */
    abstract class OnboardingExitProperty private constructor(
        val property: AnalyticsProperty,
        val value: String
    ) {

        class ExitCancel(
        ) : OnboardingExitProperty(
            property = AnalyticsProperty.Response,
            value = SkipActionValue.CANCEL.propertyValue
        )

        class ExitSetUpLater(
        ) : OnboardingExitProperty(
            property = AnalyticsProperty.Response,
            value = SkipActionValue.SET_UP_LATER.propertyValue
        )
    }

    /**
     * The value is passed through unchanged, so an empty or unlisted industry string is reported
     * exactly as given.
     */
    abstract class IndustryProperty private constructor(
        val property: AnalyticsProperty,
        val value: String
    ) {
        class Industry(industry: String) : IndustryProperty(
            property = AnalyticsProperty.Industry,
            value = industry
        )
    }

    /**
     * This family shares the Intention property with FollowUpQuestionIntentionProperty, so only
     * the value text separates the two families in the reported data.
     */
    abstract class GettingStartedIntentionProperty private constructor(
        val property: AnalyticsProperty,
        val value: String
    ) {

        class GettingStartedIntentionPersonal(
        ) : GettingStartedIntentionProperty(
            property = AnalyticsProperty.Intention,
            value = GetStartedIntentionValue.PERSONAL_USE.propertyValue
        )

        class GettingStartedIntentionBusiness(
        ) : GettingStartedIntentionProperty(
            property = AnalyticsProperty.Intention,
            value = GetStartedIntentionValue.BUSINESS_USE.propertyValue
        )
    }

    abstract class FollowUpQuestionIntentionProperty private constructor(
        val property: AnalyticsProperty,
        val value: String
    ) {

        class FollowUpIntentionSignAgreements(
        ) : FollowUpQuestionIntentionProperty(
            property = AnalyticsProperty.Intention,
            value = FollowUpQuestionsIntentionValue.SIGN_AGREEMENTS.propertyValue
        )

        class FollowUpIntentionSendAgreements(
        ) : FollowUpQuestionIntentionProperty(
            property = AnalyticsProperty.Intention,
            value = FollowUpQuestionsIntentionValue.SEND_AGREEMENTS.propertyValue
        )
    }

    /**
     * The Action value is the label of the finishing choice; for example, LetsGo reports Action =
     * "Let's go".
     */
    abstract class CompleteOnboardingActionProperty private constructor(
        val property: AnalyticsProperty,
        val value: String
    ) {

        class SignRecommendationProperty(
        ) : CompleteOnboardingActionProperty(
            property = AnalyticsProperty.Action,
            value = CompleteOnboardingAction.SIGN.propertyValue
        )

        class SendRecommendationProperty(
        ) : CompleteOnboardingActionProperty(
            property = AnalyticsProperty.Action,
            value = CompleteOnboardingAction.SEND.propertyValue
        )

        class LetsGo(
        ) : CompleteOnboardingActionProperty(
            property = AnalyticsProperty.Action,
            value = CompleteOnboardingAction.LETS_GO.propertyValue
        )
    }

    /**
     * SkippedYes reports "Yes" and SkippedNo reports "No" under Skip_Recommendation.
     */
    abstract class SkipRecommendationProperty private constructor(
        val property: AnalyticsProperty,
        val value: String
    ) {

        class SkippedNo(
        ) : SkipRecommendationProperty(
            property = AnalyticsProperty.Skip_Recommendation,
            value = SkipRecommendation.NO.propertyValue
        )

        class SkippedYes(
        ) : SkipRecommendationProperty(
            property = AnalyticsProperty.Skip_Recommendation,
            value = SkipRecommendation.YES.propertyValue
        )
    }

    /**
     * The propertyValue strings are what gets sent, so renaming an entry leaves the reported data
     * alone but changing its text changes the reported value.
     */
    enum class OnboardingStepValues(val propertyValue: String) {
        ENABLE_NOTIFICATIONS(propertyValue = "enable notifications"),
        GETTING_STARTED(propertyValue = "getting started"),
        INDUSTRY(propertyValue = "industry"),
        KEY_ACTIONS(propertyValue = "key actions")
    }

    /**
     * Capitalisation differs here, "Set up later" against "cancel", and values are sent exactly as
     * written, so anything matching them must use the same case.
     */
    enum class SkipActionValue(val propertyValue: String) {
        SET_UP_LATER(propertyValue = "Set up later"),
        CANCEL(propertyValue = "cancel")
    }

    enum class GetStartedIntentionValue(val propertyValue: String) {
        PERSONAL_USE(propertyValue = "Personal use"),
        BUSINESS_USE(propertyValue = "Business use")
    }

    enum class FollowUpQuestionsIntentionValue(val propertyValue: String) {
        SIGN_AGREEMENTS(propertyValue = "Sign agreements"),
        SEND_AGREEMENTS(propertyValue = "Send agreements")
    }

    enum class SkipRecommendation(val propertyValue: String) {
        YES(propertyValue = "Yes"),
        NO(propertyValue = "No")
    }

    enum class CompleteOnboardingAction(val propertyValue: String) {
        SIGN(propertyValue = "Sign"),
        SEND(propertyValue = "Send"),
        LETS_GO(propertyValue = "Let's go")
    }
}
