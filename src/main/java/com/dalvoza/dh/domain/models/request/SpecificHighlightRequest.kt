/*
 * Request body whose docType property Gson writes under the key documentType rather than docType.
 */
package com.dalvoza.dh.domain.models.request

import com.google.gson.annotations.SerializedName

data class SpecificHighlightRequest(
        @SerializedName("documentType")
        var docType: String = ""
) {
}
