/*
 * Holds a purchase's ids, its state and its product, plus a signature that setSignature builds by
 * joining the receipt and the signed response with a fixed separator.
 */
package com.dalvoza.billing.domain.models

data class PurchaseModel(
    val orderId: String,
    val productId: String,
    val purchaseToken: String,
    val purchaseState: Int,
    var productModel: ProductModel,
    var signature: String
) {
    fun setSignature(rawReceipt: String, signedResponse: String) {
        signature = String.format("%s---@@@---%s", rawReceipt, signedResponse)
    }
}
