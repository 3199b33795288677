/*
 * Request filter holding the text to search for, serialized as freeText.
 */
package com.dalvoza.documenthighlighting.model.request

import com.google.gson.annotations.SerializedName

class FreeText (
    @SerializedName("freeText") var freeText: String
)
