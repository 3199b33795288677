/*
 * Lists remote configuration parameters as enum constants, each carrying the id of a string
 * resource rather than the key text itself, so the key is resolved through Android resources.
 */
package app.config

import androidx.annotation.StringRes
import app.resources2.StringResources

enum class ConfigParam(@StringRes val id: Int) {
    DH_SEARCH_TERM_LIST(StringResources.remote_config_dh_search_term_list),
    APP_MIN_SUPPORTED_VERSION(StringResources.remote_config_android_app_min_supported_version),
    APP_MIN_WARNING_FREE_VERSION(StringResources.remote_config_android_app_minimum_warning_free_version),
    DUPLICATE_ENVELOPE_NEW_TEXT_TIMEOUT(StringResources.remote_config_duplicate_envelopes_new_text_timeout),
    EXPIRED_TRIAL_FREE_PLAN_ID(StringResources.remote_config_android_expired_trial_free_planid),
    SHARE_EMAIL_CTA_DEEP_LINK(StringResources.remote_config_email_cta_deep_link),
    TRANSACTIONS_ALLOWED_COUNTRIES(StringResources.remote_config_transactions_allowed_countries),
    TRANSACTIONS_ALLOWED_PLANS(StringResources.remote_config_transactions_allowed_plans)
}
