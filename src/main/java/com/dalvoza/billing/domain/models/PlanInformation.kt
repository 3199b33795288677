/*
 * Carries a plan id and a currency code, both nullable and mutable.
 */
package com.dalvoza.billing.domain.models

data class PlanInformation(
    var planId: String?,
    var currencyCode: String? = ""
)
