/*
 * Pairs a product identifier with the name of its marketplace.
 */
package com.dalvoza.billing.domain.models

data class AppStoreProducts(
    val productId: String,
    val marketPlace: String
)
