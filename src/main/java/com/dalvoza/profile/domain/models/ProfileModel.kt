package com.dalvoza.profile.domain.models

/**
 * A user's profile as the profile API reads and writes it. The display flags are the strings
 * "true" or "false", as the API sends them.
 */
data class ProfileModel(
    var userDetails: UserDetailsModel? = null,
    var address: AddressModel? = null,
    var companyName: String? = null,
    var title: String? = null,
    var usageHistory: UsageHistoryModel? = null,
    var displayProfile: String? = null,
    var displayOrganizationInfo: String? = null,
    var displayPersonalInfo: String? = null,
    var displayUsageHistory: String? = null
)
