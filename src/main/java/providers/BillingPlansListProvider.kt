package providers

import app.network.HeaderSource
import com.dalvoza.billing.domain.models.BillingPlansListObject

/**
 * The store products of the server's billing plans (Play Store product id to plan id), as the
 * billing repository last cached them in BillingPlansListObject; read on every call.
 */
class BillingPlansListProvider : HeaderSource {
    override fun getHeaders(): HashMap<String, String> {
        return BillingPlansListObject.billingPlansList
    }
}
