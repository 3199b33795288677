/*
 * Pairs a plan id with its optional list of store products.
 */
package com.dalvoza.billing.domain.models

data class BillingPlansModel(
    val planId: String,
    val appStoreProducts: List<AppStoreProducts>?
)
