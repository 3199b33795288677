package datasource

import com.dalvoza.core.data.billing.BillingPlan

/**
 * Where the current billing plan is read from (providers.BillingPlanProvider reads
 * BillingPlanObject); null until a plan has been loaded.
 */
interface BillingPlanDataSource {
    fun getBillingPlan(): BillingPlan?
}
