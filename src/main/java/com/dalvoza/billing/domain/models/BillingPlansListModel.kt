/*
 * Turns a list of billing plans into a map from each Google Play product id to the id of the plan
 * that offers it.
 */
package com.dalvoza.billing.domain.models

data class BillingPlansListModel(val billingPlans: List<BillingPlansModel>) {

    fun getPlayStoreProducts() = hashMapOf<String, String>().also { hashMap ->
        billingPlans.forEach { billingPlan ->
            billingPlan.appStoreProducts?.takeIf { it.isNotEmpty() }?.forEach { storeProduct ->
                if (storeProduct.marketPlace == "googleplay_app_store") {
                    // When two plans list the same product id, the later plan's id overwrites the
                    // earlier one.
                    hashMap[storeProduct.productId] = billingPlan.planId
                }
            }
        }
    }
}
