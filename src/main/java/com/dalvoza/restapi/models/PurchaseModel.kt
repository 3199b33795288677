package com.dalvoza.restapi.models

import com.dalvoza.bizobj.Product
import com.dalvoza.bizobj.Purchase

class PurchaseModel constructor(
        private val orderId: String,
        /**
         * @return the product ID corresponding to this purchase
         */
        val productId: String,
        private val purchaseToken: String,
        private val purchaseState: Int) : Purchase() {

    // Store the product related to this receipt.
    private var mProduct: Product? = null

    /**
     * Null until setSignature is called.
     */
    private var mSignature: String? = null

    /**
     * @return the corresponding product to the purchase.
     */
    override fun getProduct(): Product? {
        return mProduct
    }

    /**
     * Sets the product of the purchase.
     * @param mProduct [Product] to set on the purchase
     */
    fun setProduct(mProduct: Product?) {
        this.mProduct = mProduct
    }

    override fun getPurchaseOrderId(): String {
        return orderId
    }

    override fun getSignature(): String? {
        return mSignature
    }

    fun setSignature(rawReceipt: String, signedResponse: String) {
        // The receipt and the signed response are stored together in the Signature field.
        mSignature = String.format("%s---@@@---%s", rawReceipt, signedResponse)
    }

    override fun getState(): Int {
        return purchaseState
    }

    override fun getToken(): String {
        return purchaseToken
    }
}
