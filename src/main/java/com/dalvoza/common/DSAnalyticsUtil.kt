package com.dalvoza.common

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.Analytics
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

    /** The signed-in account's id, hashed; empty with no account. */
    fun getHashedAccountId(): String {
        val accountId = DSApplication.getInstance()?.account?.accountId ?: return ""
        return getMixpanelHashedId(accountId.toString()) ?: ""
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

        /** One id for this run of the app, the analytics session key. */
        private val uniqueId: String = UUID.randomUUID().toString()

        @JvmStatic
        fun getTrackerInstance(context: Context): DSAnalyticsUtil = DSAnalyticsUtil(context.applicationContext)

        /** The id hashed as DSUtil.hash does it (SHA-256, hex); null for null. */
        @JvmStatic
        fun getMixpanelHashedId(id: String?): String? = DSUtil.hash(id)

        @JvmStatic
        fun getUniqueId(): String = uniqueId
    }
}
