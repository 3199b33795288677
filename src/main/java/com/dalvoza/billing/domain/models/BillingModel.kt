/*
 * Combines an account's billing plan with its downgrade request information.
 */
package com.dalvoza.billing.domain.models

import com.dalvoza.core.data.billing.DowngradeProductInfo

data class BillingModel(
    val billingPlan: BillingPlanModel,
    val downgradeRequestInformation: DowngradeProductInfo
)
