package com.dalvoza.restapi.models

/**
 * Class for billing plans module.
 * @property appStoreProducts [List] of [AppStoreProducts].
 */

data class BillingPlansModel(var appStoreProducts: List<AppStoreProducts>)
