/*
 * Keeps a nullable billing plan and account in a ViewModel so screens can share them.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.billing.BillingPlan

class BillingViewModel : ViewModel() {
    var billingPlan: BillingPlan? = null
    var account: Account? = null
}
