/*
 * Holds a payment option, charge id and gateway name, all required Strings.
 */
package com.dalvoza.envelope.domain.models

data class PaymentDetailsModel(
    var paymentOption: String,
    var chargeId: String,
    var gatewayName: String,
)
