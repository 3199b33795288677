/*
 * Search request body whose percentage is a string defaulting to "1.0", with a nested FreeText
 * filter.
 */
package com.dalvoza.dh.domain.models.request

import com.google.gson.annotations.SerializedName

data class HighlightRequest(
        @SerializedName("percentage")
        var percentage: String = "1.0",
        @SerializedName("filters")
        var filters: FreeText
) {
}
