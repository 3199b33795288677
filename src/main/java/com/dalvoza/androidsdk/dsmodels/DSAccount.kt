package com.dalvoza.androidsdk.dsmodels

/**
 * this class represent Account
 */
data class DSAccount(val name: String, val accountId: String, val isDefault: Boolean)
