/*
 * Two settings flags returned by the eligibility call in TransactionsApi.
 */
package com.dalvoza.transactions.domain.models

data class TransactionsSettingResponse(
    val isEligibleForTransactions: Boolean,
    val useModuleFederationForTransactions: Boolean,
)
