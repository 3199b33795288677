package com.dalvoza.core.data.billing

/**
 * The current account's billing plan, kept for the whole app: set when the plan is loaded (or
 * cleared on log out), read wherever the plan decides what the user may do.
 */
object BillingPlanObject {

    @Volatile
    private var currentPlan: BillingPlan? = null

    fun getBillingPlan(): BillingPlan? = currentPlan

    fun setBillingPlan(billingPlan: BillingPlan?) {
        currentPlan = billingPlan
    }
}
