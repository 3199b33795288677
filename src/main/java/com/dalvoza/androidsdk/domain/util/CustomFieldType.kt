/*
 * Two custom field kinds, text and list, plus one shared array holding both.
 */
package com.dalvoza.androidsdk.domain.util

enum class CustomFieldType {
    TEXT,
    LIST;

    companion object {
        val values: Array<CustomFieldType> = CustomFieldType.values()
    }
}
