/*
 * Billing address that holds only a country, which is empty when not given.
 */
package com.dalvoza.billing.domain.models

data class BillingAddress(
    val country: String = ""
)
