package com.dalvoza.onboarding.domain.models

import com.dalvoza.onboarding.domain.R

/**
 * The usage types that the onboarding questions offer, and the rules that pick the success
 * screen's recommendation from them.
 */
object UsageTypes {
    val PERSONAL = UsageType.Personal()
    val BUSINESS = UsageType.Business()
    val PERSONAL_SIGN = UsageType.Personal(R.string.personal_type_reason_sign)
    val PERSONAL_SEND = UsageType.Personal(R.string.personal_type_reason_send)

    /**
     * Index 0 of the industry list is the "select industry" prompt, so industries start at 1;
     * any index without an industry gives plain BUSINESS.
     */
    fun getTypeFromIndustryIndex(index: Int): UsageType =
        Industry.entries.getOrNull(index - 1)?.let { UsageType.Business(it) } ?: BUSINESS

    fun isPersonalSignAgreements(usageType: UsageType?): Boolean = usageType == PERSONAL_SIGN

    /**
     * Business users and personal users who send are pointed at sending agreements.
     */
    fun shouldSendAgreementsForSignatures(usageType: UsageType?): Boolean =
        usageType is UsageType.Business || usageType == PERSONAL_SEND
}
