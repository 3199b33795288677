/*
 * Builds plan information and a store receipt either from a purchase, which supplies its
 * signature, or from a bare product id, which supplies the raw receipt text.
 */
package com.dalvoza.billing.domain.models

class PutBillingModel(model: PurchaseModel?, receipt: String?, planId: String?, productId: String?, currencyCode: String?) {
    var planInformation: PlanInformation = PlanInformation(null, null)
    var appStoreReceipt: AppStoreReceipt? = null
    var currencyCode = currencyCode

    init {
        if (model != null) {
            val productModel = model.productModel
            // A currency code passed in takes precedence over the product's currency.
            if (this.currencyCode == null) {
                this.currencyCode = productModel.getCurrency()?.currencyCode
            }
            planInformation = PlanInformation(planId, this.currencyCode)
            appStoreReceipt = AppStoreReceipt(productModel.productId, model.signature, null)
        } else if (productId != null) {
            appStoreReceipt = AppStoreReceipt(productId, "", receipt)
        }
    }
}
