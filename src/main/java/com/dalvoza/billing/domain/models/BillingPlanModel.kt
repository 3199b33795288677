/*
 * Billing plan details in which any field may be left out. The string and enum fields default to
 * null, and notificationType defaults to 0.
 */
package com.dalvoza.billing.domain.models

import com.dalvoza.core.data.billing.BillingPlan

data class BillingPlanModel(

    val planId: String? = null,
    val planName: String? = null,
    val paymentMethod: BillingPlan.PaymentMethod? = null,
    val paymentCycle: BillingPlan.PaymentCycle? = null,
    val notificationType: Int = 0,
    val appStoreReceiptExpirationDate:  String? = null,
    val appStoreReceiptPurchaseDate: String? = null,
    val productId: String? = null,
    val currencyCode: String? = null
)
