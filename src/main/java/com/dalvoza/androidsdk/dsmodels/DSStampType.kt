/*
 * Stamp kinds, each with a lowercase description; values caches values() once.
 */
package com.dalvoza.androidsdk.dsmodels

enum class DSStampType(val description: String) {
    SIGNATURE("signature"),
    STAMP("stamp");

    companion object {
        val values: Array<DSStampType> = values()
    }
}
