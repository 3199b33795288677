/*
 * Wraps the search text so it serializes under the freeText key.
 */
package com.dalvoza.ink.documenthighlighting.network.model.request

import com.google.gson.annotations.SerializedName

class FreeText (@SerializedName("freeText") var freeText: String) {
}
