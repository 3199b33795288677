/*
 * Request body for a highlight search, made of a percentage string and a FreeText filter that
 * holds the searched text.
 */
package com.dalvoza.ink.documenthighlighting.network.model.request

import com.google.gson.annotations.SerializedName

class HighlightRequest (
        @SerializedName("percentage")
        var percentage: String = "1.0",
        @SerializedName("filters")
        var filters : FreeText
)
