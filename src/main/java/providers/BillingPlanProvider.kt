/*
 * Serves BillingPlanDataSource callers by returning whatever BillingPlanObject.getBillingPlan
 * gives, including null.
 */
package providers

import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.core.data.billing.BillingPlanObject
import datasource.BillingPlanDataSource

class BillingPlanProvider : BillingPlanDataSource {
    override fun getBillingPlan(): BillingPlan? {
        return BillingPlanObject.getBillingPlan()
    }
}
