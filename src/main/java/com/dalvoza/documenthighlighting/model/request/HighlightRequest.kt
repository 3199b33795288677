/*
 * Search request body: a percentage string, "1.0" by default, plus the FreeText filter.
 */
package com.dalvoza.documenthighlighting.model.request

import com.google.gson.annotations.SerializedName

class HighlightRequest (
    @SerializedName("percentage") var percentage: String = "1.0",
    @SerializedName("filters") var filters: FreeText
)
