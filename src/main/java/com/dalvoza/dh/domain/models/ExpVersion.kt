/*
 * Wraps one version string that Gson reads and writes under the key exp_version.
 */
package com.dalvoza.dh.domain.models

import com.google.gson.annotations.SerializedName

data class ExpVersion(
        @SerializedName("exp_version") val expVersion: String
) {
    /**
     * Builds the JSON by hand, so expVersion 2 gives {"exp_version":"2"}.
     */
    override fun toString(): String =
            "{\"exp_version\":\"$expVersion\"}"
}
