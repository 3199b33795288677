/*
 * Filter holding one free-text string, which Gson writes under the key freeText.
 */
package com.dalvoza.dh.domain.models.request

import com.google.gson.annotations.SerializedName

data class FreeText(
        @SerializedName("freeText")
        var freeText: String
) {
}
