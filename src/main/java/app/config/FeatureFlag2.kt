/*
 * Enumerates feature flags, each bound to a string resource id; SonicBrandingPlayer passes
 * SONIC_BRANDING to EventHandler.parse to read a SonicBranding value.
 */
package app.config

import androidx.annotation.StringRes
import app.resources2.StringResources

enum class FeatureFlag2(@StringRes val id: Int) {
    // feature flags
    IAM_MODAL(StringResources.remote_config_IAM_modal),
    ENVELOPE_TYPE(StringResources.remote_config_envelopeType),
    REPORT_ABUSE_OPTION(StringResources.remote_config_reportAbuseOption),
    MULTICHANNEL_DELIVERY(StringResources.remote_config_android_multi_channel_delivery),
    MSF_SHARD_IDS(StringResources.remote_config_android_shard_ids),
    AI_SUMMARIZATION(StringResources.remote_config_android_ai_summarization),
    /**
     * Read by SonicBrandingPlayer.isSonicBrandingAllowed, which treats a null parse result as not
     * allowed.
     */
    SONIC_BRANDING(StringResources.remote_config_android_sonic_branding),
    WORKSPACES(StringResources.remote_config_android_workspaces),
    WORKSPACES_NON_US(StringResources.remote_config_android_workspaces_non_us),
    DS_CONTACTS(StringResources.remote_config_DSContacts),
}
