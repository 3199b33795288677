/*
 * Gson model for the client's environment, site and application, each written under its
 * capitalized JSON key.
 */
package telemetry.event

import com.google.gson.annotations.SerializedName

data class ClientContext(
        @SerializedName("Environment") private val environment: String?,
        @SerializedName("Site") private val site: String?,
        @SerializedName("Application") private val application: String?)
