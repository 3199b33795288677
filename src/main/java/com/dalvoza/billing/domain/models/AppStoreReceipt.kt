/*
 * Mutable holder for a product's receipt data and an optional downgrade product identifier.
 */
package com.dalvoza.billing.domain.models

data class AppStoreReceipt(
    var productId: String,
    var receiptData: String,
    var downgradeProductId: String?
)
