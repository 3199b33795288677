/*
 * Gson model for an event's payload: an optional feature-usage map and a non-null data-points map.
 */
package telemetry.event

import com.google.gson.annotations.SerializedName

data class EventData(
    @SerializedName("FeatureUsage") private val featureUsageData: Map<String, String>?,
    @SerializedName("DataPoints") private val dataPoints: Map<String, String>
)
