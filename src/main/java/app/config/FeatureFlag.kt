/*
 * Lists the app's on/off remote-config flags as enum constants, each carrying a @StringRes id. A
 * flag's key is found by resolving that resource, not from the constant's name. Three constants
 * take their ids from StringResourceIds rather than StringResources, and the enum treats both
 * sources alike as plain resource ints. The 39 constants are kept in alphabetical order.
 */
package app.config

import androidx.annotation.StringRes
import app.resources2.StringResources
import app.resources7.StringResourceIds

/**
 * The on/off flags of the remote config. Each flag is keyed by the string resource holding its
 * remote-config name; "_debug", "_min_version" and "_black_list" keys derive from that name.
 */
enum class FeatureFlag(@StringRes val id: Int) {
    /**
     * The constant's name and its resource name need not match: AUTO_TAGGING reads
     * remote_config_melvirex, so keys must be looked up through the resource.
     */
    AUTO_TAGGING(StringResources.remote_config_melvirex),
    AUTO_TAGGING_SIGN_RETURN(StringResources.remote_config_melvirex_sign_return_android),
    CERT_PINNING(StringResources.remote_config_enable_cert_pinning),
    /**
     * This id comes from StringResourceIds, as do the ids of the two ENABLE_PAID_PAID constants;
     * all other flags use StringResources.
     */
    DOCUMENT_HIGHLIGHTING_FEEDBACK(StringResourceIds.remote_config_enable_dh_feature_feedback_android),
    ENABLE_ADDING_USERS(StringResources.remote_config_enable_add_user),
    ENABLE_BILLING_SETTINGS_MODULE(StringResources.remote_config_billing_settings),
    ENABLE_BUSINESS_PRO_YEARLY(StringResources.remote_config_enable_business_pro_yearly),
    ENABLE_CHECKBOX_WHILE_CORRECT(StringResources.remote_config_enable_checkbox_while_correct),
    ENABLE_CUSTOM_ENVELOPE_FIELDS(StringResources.remote_config_enable_custom_envelope_fields),
    ENABLE_DOM_STORAGE(StringResources.remote_config_enable_dom_storage),
    ENABLE_DUPLICATE_ENVELOPES(StringResources.remote_config_enable_duplicate_envelopes),
    ENABLE_EDITING_PREFILLED_TABS(StringResources.remote_config_enable_editing_prefilled_tabs),
    ENABLE_ENVIRONMENTAL_DATA(StringResources.remote_config_enable_environmental_data),
    ENABLE_IAM(StringResources.remote_config_enable_IAM),
    ENABLE_IAM_SEARCH(StringResources.remote_config_enable_IAM_search),
    ENABLE_OFFLINE_TEMPLATES(StringResources.remote_config_enable_offline_templates),
    /**
     * Some resource names carry an android prefix or suffix and others don't, so a key can't be
     * rebuilt from a constant's name with a single pattern.
     */
    ENABLE_ONBOARDING_QUESTIONS(StringResources.remote_config_android_enable_onboarding_questions),
    ENABLE_PAID_PAID(StringResourceIds.android_enable_paid_paid),
    ENABLE_PAID_PAID_DOWNGRADE(StringResourceIds.android_enable_paid_paid_downgrade),
    ENABLE_SEARCH_HISTORY(StringResources.remote_config_enable_search_history),
    ENABLE_SERVICE_PROTECTION(StringResources.remote_config_android_enable_service_protection),
    ENABLE_SIGNUP_SP_TOKEN(StringResources.remote_config_enable_signup_sptoken),
    ENABLE_SMS_DELIVERY_TEMPLATES(StringResources.remote_config_enable_sms_delivery_templates),
    ENABLE_STRING_FORMATTING_IN_ENGLISH_LOCALE(StringResources.remote_config_enable_string_formatting_english_locale),
    ENABLE_TAGGING_RADIO_GROUP(StringResources.remote_config_enable_tagging_radio_group),
    ENABLE_TRANSACTIONS(StringResources.remote_config_enable_transactions),
    ENABLE_UNSUPPORTED_ENVELOPES_IN_WEBVIEW(StringResources.remote_config_enable_unsupported_envelopes_in_webview),
    /**
     * The two v21 API flags are separate constants with separate keys, so one can be on while the
     * other is off.
     */
    ENABLE_V21_API_DRAFT_UPDATE(StringResources.remote_config_enable_v21_api_update_draft),
    ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD(StringResources.remote_config_enable_v21_api_template_envelope_download),
    ENABLE_WEB_SIGNUP(StringResources.remote_config_android_enable_web_signup),
    GOOGLE_ACCOUNT_HOLD_MESSAGING(StringResources.remote_config_enable_google_account_hold_messaging),
    IN_APP_UPGRADE(StringResources.remote_config_enable_in_app_purchase),
    IS_DH_SPECIFIC(StringResources.remote_config_dh_specific),
    OFFLINE_SIGNING_SDK(StringResources.remote_config_offline_sdk),
    ONLINE_SIGNING(StringResources.remote_config_online_signing),
    RESPONSIVE_SIGNING(StringResources.remote_config_enable_responsive_signing),
    RESPONSIVE_SIGNING_DEFAULT_VIEW(StringResources.remote_config_android_feature_general_responsive_signing_default_view),
    ROOT_CHECK(StringResources.remote_config_enable_root_check),
    /**
     * Because the constants are kept alphabetical, inserting a new flag shifts the ordinal of
     * every constant after it. Anything that stores or compares ordinals would then see different
     * numbers.
     */
    WORKSPACES(StringResources.remote_config_android_workspaces),
}
