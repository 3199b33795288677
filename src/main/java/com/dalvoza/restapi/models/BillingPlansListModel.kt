/*
 * Collects Google Play product ids from a list of billing plans by walking every plan's products
 * and keeping those whose marketplace equals a fixed key.
 */
package com.dalvoza.restapi.models

/**
 * Class for billing plans list model.
 * @property billingPlans List of [BillingPlansModel].
 */

data class BillingPlansListModel(val billingPlans: List<BillingPlansModel>) {

    /**
     * The list is rebuilt on each access, in plan order, and duplicates are kept.
     */
    val playStoreProductIds: ArrayList<String>
        get() {
            val playStoreIds = ArrayList<String>()
            for (billingPlan in billingPlans) {
                // Plans with an empty product list are skipped.
                if (billingPlan.appStoreProducts?.isNotEmpty() == true) {
                    for (item in billingPlan.appStoreProducts) {
                        if (item.marketPlace == "googleplay_app_store") {
                            playStoreIds.add(item.productId)
                        }
                    }
                }
            }
            return playStoreIds
        }
}
