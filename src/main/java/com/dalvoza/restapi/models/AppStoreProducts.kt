package com.dalvoza.restapi.models

/**
 * Model class for Play Store ID for in-app purchase.
 * @property productId StringKey product id.
 * @property marketPlace String object.
 */

data class AppStoreProducts(val productId: String, val marketPlace: String)
