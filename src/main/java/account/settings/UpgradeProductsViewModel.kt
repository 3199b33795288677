/*
 * Builds, once per view model, a map from each account plan type to its monthly and yearly
 * purchase products. getProductsByPlan hands out that same mutable map. The Business Pro entry
 * depends on whether a yearly product is available, and the real-estate entry depends on whether
 * the app's country is the US. clearCache resets the shared upgrade flow state and leaves the map
 * unchanged.
 */
package account.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.account.plan.AccountPlanType
import upgrade.UpgradeFlowState
import app.envelope.BillingPlanUtils
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.models.PurchaseUpgradeViewModel
import com.dalvoza.ink.models.PurchaseUpgradeViewModel.Products
import kotlin.Pair as Pair2
class UpgradeProductsViewModel(application: Application):AndroidViewModel(application) {

    /**
     * Each pair holds the monthly product first and the yearly one second.
     */
    private val productsByPlan: HashMap<AccountPlanType, Pair2<Products, Products>>

    init {
        productsByPlan = hashMapOf()

        // Checked only at construction; when there is no yearly product, reading the second slot
        // yields the monthly product.
        if (BillingPlanUtils.isBusinessProYearlyAvailable()) {
            productsByPlan[AccountPlanType.BUSINESS_PRO] =
                Pair2(PurchaseUpgradeViewModel.Products.MONTHLY_BUSINESSPRO,
                    PurchaseUpgradeViewModel.Products.YEARLY_BUSINESSPRO)
        } else {
            // no yearly plan: the monthly plan fills both places
            productsByPlan[AccountPlanType.BUSINESS_PRO] =
                Pair2(PurchaseUpgradeViewModel.Products.MONTHLY_BUSINESSPRO,
                    PurchaseUpgradeViewModel.Products.MONTHLY_BUSINESSPRO)
        }

        productsByPlan[AccountPlanType.STANDARD] =
            Pair2( PurchaseUpgradeViewModel.Products.MONTHLY_STANDARD,
                PurchaseUpgradeViewModel.Products.YEARLY_STANDARD)
        productsByPlan[AccountPlanType.PERSONAL] =
            Pair2( PurchaseUpgradeViewModel.Products.MONTHLY_PERSONAL,
                PurchaseUpgradeViewModel.Products.YEARLY_PERSONAL)

        productsByPlan[AccountPlanType.REAL_ESTATE_OR_REALTORS] = createRealEstateProducts()
    }

    /**
     * The US gets the realtors products and other countries the real-estate ones, decided once
     * during init.
     */
    private fun createRealEstateProducts(): Pair2<Products, Products> {
        val reIsCountryUS = DSUtil.isCountryUS(getApplication<DSApplication>())
        return if (reIsCountryUS) Pair2(
            PurchaseUpgradeViewModel.Products.MONTHLY_REALTORS,
            PurchaseUpgradeViewModel.Products.YEARLY_REALTORS
        ) else Pair2(
            PurchaseUpgradeViewModel.Products.MONTHLY_REALESTATE,
            PurchaseUpgradeViewModel.Products.YEARLY_REALESTATE
        )
    }

    /**
     * Returns the map itself rather than a copy, so changes made by callers are visible to every
     * other reader of this view model.
     */
    fun getProductsByPlan():HashMap<AccountPlanType, Pair2<Products, Products>> = productsByPlan

    fun clearCache() {
        UpgradeFlowState.clear()
    }
}
