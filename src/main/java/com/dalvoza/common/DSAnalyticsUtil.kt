package com.dalvoza.common

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.Analytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.UUID

/**
 * The screens' analytics tracker. Every event goes to Firebase Analytics under its name, with its
 * feature area (or category) and its properties as parameters. Ids that leave the device are
 * hashed first.
 */
class DSAnalyticsUtil private constructor(private val context: Context) {

    /** The sending and commenting events of the older screens. */
    enum class Event {
        accepted_auto_tagging,
        add_new_comment_envelope,
        added_tag_while_tagging,
        build_envelope,
        changed_tag_while_tagging,
        declined_auto_tagging,
        document_added,
        enter_bulk_edit_mode,
        exit_bulk_edit_mode,
        exit_tagging,
        feature_wall_template,
        finished_auto_tagging,
        reply_comment_envelope,
        send_triggered,
        tap_FAB_doc_list,
        tap_add_signers,
        tap_next_recipient,
        tap_send_tagger,
        tap_sign_now
    }

    enum class Category {
        Sending,
        comments,
        correct,
        upgrade
    }

    enum class Property {
        allow_envelope_custom_fields,
        change,
        comment_type,
        country_code,
        custom_fields_required,
        document_count,
        document_size,
        duration,
        envelope_id,
        feature,
        file_type,
        final_tag_count,
        mention,
        number_of_tags_changed,
        page_count,
        recipient_count,
        result,
        selection,
        tag_method,
        tag_type,
        type
    }

    fun track(event: AnalyticsEvent, area: FeatureArea) {
        log(event.name, area.name, null)
    }

    fun track(event: AnalyticsEvent, area: FeatureArea, properties: Map<AnalyticsProperty, String?>?) {
        log(event.name, area.name, properties?.mapKeys { it.key.name })
    }

    fun track(event: AnalyticsEvent, area: FeatureArea, property: AnalyticsProperty, value: String?) {
        log(event.name, area.name, mapOf(property.name to value))
    }

    fun track(event: Event, category: Category) {
        log(event.name, category.name, null)
    }

    fun track(event: Event, category: Category, properties: Map<Property, String?>?) {
        log(event.name, category.name, properties?.mapKeys { it.key.name })
    }

    fun track(event: Event, category: Category, property: Property, value: String?) {
        log(event.name, category.name, mapOf(property.name to value))
    }

    /** An event in category/action/label/value form, for example a feature wall's display. */
    fun sendEvent(category: String, action: String, label: String?, value: Long?) {
        val parameters = mutableMapOf<String, String?>(PARAM_ACTION to action, PARAM_LABEL to label)
        if (value != null) {
            parameters[PARAM_VALUE] = value.toString()
        }
        log(category, category, parameters)
    }

    /** Records a handled exception with the crash reports. */
    fun sendException(exception: Throwable?) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /** The welcome screen's login tap in category/action form, beside its feature-area event. */
    fun sendLoginTapEvent() {
        sendEvent(CATEGORY_ONBOARDING, AnalyticsEvent.Tap_Login.name, null, null)
    }

    /** The welcome screen's sign up tap in category/action form, beside its feature-area event. */
    fun sendSignUpTapEvent() {
        sendEvent(CATEGORY_ONBOARDING, AnalyticsEvent.Tap_Sign_Up_Splash.name, null, null)
    }

    /** The created account in category/action form, beside its feature-area event. */
    fun sendAccountCreationEvent() {
        sendEvent(CATEGORY_ONBOARDING, AnalyticsEvent.Account_Created.name, null, null)
    }

    fun sendLoginSuccessEvent() {
        track(AnalyticsEvent.Log_In_Success, FeatureArea.Login)
    }

    fun sendSignUpCreateAccountTap() {
        track(AnalyticsEvent.Tap_Sign_Up_Create_Account, FeatureArea.Account_Creation)
    }

    fun sendSignUpActivated() {
        track(AnalyticsEvent.Sign_Up_Activated, FeatureArea.Account_Creation)
    }

    fun sendAdoptSignatureEvent() {
        track(AnalyticsEvent.Finish_Signature_Creation, FeatureArea.Signing)
    }

    fun sendSignCompletedEvent() {
        track(AnalyticsEvent.Finish_Signing, FeatureArea.Signing)
    }

    fun sendSignAndReturnCompletedEvent() {
        track(AnalyticsEvent.Finish_Signing, FeatureArea.Signing, AnalyticsProperty.Source, SIGN_AND_RETURN)
    }

    /** An in-person signing finished, in category/action form, beside its feature-area event. */
    fun sendSignCompletedEventForIPS() {
        sendEvent(FeatureArea.Signing.name, AnalyticsEvent.Finish_Signing.name, LABEL_IN_PERSON, null)
    }

    /** The plans screen shown, in category/action form. */
    fun sendViewPlansEvent() {
        sendEvent(FeatureArea.Upgrade.name, ACTION_VIEW_PLANS, null, null)
    }

    /** A plan's purchase started from the upgrade screens. */
    fun sendPurchaseInitiatedEvent() {
        sendEvent(FeatureArea.Upgrade.name, AnalyticsEvent.Tap_Buy_Upgrade.name, null, null)
    }

    /** A completed purchase with its price, currency and product, beside the Upgraded_Plan event. */
    fun sendPurchaseEvent(currencyCode: String?, price: String?, sku: String?, productName: String?) {
        log(
            EVENT_PURCHASE, FeatureArea.Upgrade.name,
            mapOf(
                PARAM_CURRENCY to currencyCode,
                PARAM_PRICE to price,
                PARAM_ITEM_ID to sku,
                PARAM_ITEM_NAME to productName
            )
        )
    }

    /** An envelope sent, in category/action form. */
    fun sendSendEvent() {
        sendEvent(FeatureArea.Sending.name, AnalyticsEvent.Send_Triggered.name, null, null)
    }

    /** A reminder resent to an envelope's recipients. */
    fun sendRemindEvent() {
        sendEvent(FeatureArea.Manage.name, ACTION_REMIND, null, null)
    }

    /** The correct flow started on an envelope. */
    fun sendCorrectEvent() {
        sendEvent(FeatureArea.Correct.name, AnalyticsEvent.Enter_Correct.name, null, null)
    }

    /** An envelope voided, in category/action form. */
    fun sendVoidEvent() {
        sendEvent(FeatureArea.Manage.name, AnalyticsEvent.Void_Envelope.name, null, null)
    }

    /** The home screen's "sign a document" action (sign and send). */
    fun sendSignAndSendEvent() {
        sendEvent(FeatureArea.Signing.name, ACTION_SIGN_AND_SEND, null, null)
    }

    /** A document opened to sign and return. */
    fun sendSignAndReturnEvent() {
        sendEvent(FeatureArea.Signing.name, SIGN_AND_RETURN, null, null)
    }

    /** A document added to an envelope from another app. */
    fun sendDocAddedFromThirdPartyEvent() {
        sendEvent(FeatureArea.Sending.name, AnalyticsEvent.Document_Added.name, LABEL_THIRD_PARTY, null)
    }

    /**
     * Registers the signed-in user with the analytics: the user id and the account id, both
     * hashed, and the account's plan, which every later event carries.
     */
    fun registerPeopleAndSuperProperties() {
        val app = DSApplication.getInstance() ?: return
        val analytics = FirebaseAnalytics.getInstance(context)
        analytics.setUserId(app.currentUser?.userID?.let { getMixpanelHashedId(it.toString()) })
        analytics.setUserProperty(USER_PROPERTY_ACCOUNT, getHashedAccountId())
        analytics.setUserProperty(USER_PROPERTY_PLAN, app.account?.planName)
    }

    /**
     * Registers the experiment projects that the app's two experiment clients count conversions
     * for on the analytics, so that every later event carries them (MixpanelRegistrationWorker
     * runs it at each start).
     */
    fun registerToSendExperimentDataToMixPanel() {
        val app = DSApplication.getInstance() ?: return
        val analytics = FirebaseAnalytics.getInstance(context)
        analytics.setUserProperty(USER_PROPERTY_EXPERIMENT_PROJECT, app.optimizelyClient?.project)
        analytics.setUserProperty(USER_PROPERTY_EXPERIMENT_PROJECT_V2, app.optimizelyClientV2?.project)
    }

    /** The signed-in account's id, hashed; empty with no account. */
    fun getHashedAccountId(): String {
        val accountId = DSApplication.getInstance()?.account?.accountId ?: return ""
        return getMixpanelHashedId(accountId.toString())
    }

    private fun log(eventName: String, area: String, properties: Map<String, String?>?) {
        val bundle = Bundle()
        bundle.putString(PARAM_AREA, area)
        properties?.forEach { (key, value) ->
            if (value != null) {
                bundle.putString(key, value)
            }
        }
        Analytics.logEvent(context, eventName, bundle)
    }

    companion object {
        private const val PARAM_AREA = "feature_area"
        private const val PARAM_ACTION = "action"
        private const val PARAM_LABEL = "label"
        private const val PARAM_VALUE = "value"
        private const val SIGN_AND_RETURN = "Sign_And_Return"
        private const val CATEGORY_ONBOARDING = "Onboarding"
        private const val ACTION_VIEW_PLANS = "View_Plans"
        private const val ACTION_REMIND = "Remind"
        private const val ACTION_SIGN_AND_SEND = "Sign_And_Send"
        private const val LABEL_THIRD_PARTY = "Third_Party"
        private const val LABEL_IN_PERSON = "In_Person"
        private const val EVENT_PURCHASE = "purchase"
        private const val PARAM_CURRENCY = "currency"
        private const val PARAM_PRICE = "value"
        private const val PARAM_ITEM_ID = "item_id"
        private const val PARAM_ITEM_NAME = "item_name"
        private const val USER_PROPERTY_ACCOUNT = "account_id_hash"
        private const val USER_PROPERTY_PLAN = "plan_name"
        private const val USER_PROPERTY_EXPERIMENT_PROJECT = "experiment_project"
        private const val USER_PROPERTY_EXPERIMENT_PROJECT_V2 = "experiment_project_v2"

        /** One id for this run of the app, the analytics session key. */
        private val uniqueId: String = UUID.randomUUID().toString()

        @JvmStatic
        fun getTrackerInstance(context: Context?): DSAnalyticsUtil =
            DSAnalyticsUtil((context ?: DSApplication.getInstance()).applicationContext)

        /** The id hashed as DSUtil.hash does it (SHA-256, hex); empty for null. */
        @JvmStatic
        fun getMixpanelHashedId(id: String?): String = DSUtil.hash(id) ?: ""

        @JvmStatic
        fun getUniqueId(): String = uniqueId
    }
}
