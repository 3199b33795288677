/*
 * Supplies a billing plan through a single read-only property.
 */
package app.model.provider

import com.dalvoza.core.data.billing.BillingPlan

interface BillingPlanProvider {
    val billingPlan: BillingPlan
}
