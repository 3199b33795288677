package com.dalvoza.config.models

/**
 * The remote configuration of the in-app message modal: whether it shows, the learn-more page it
 * links to, and whether users outside the US get their country's page instead.
 */
data class IAMModal(
    val isEnabled: Boolean,
    val iamBaseUrl: String?,
    val allowOtherLocaleUrls: Boolean
)
