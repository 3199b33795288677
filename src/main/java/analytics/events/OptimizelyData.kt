/*
 * Pairs an event name with an optional attribute map, null by default.
 */
package analytics.events

import java.util.HashMap

data class OptimizelyData(
    val event: String,
    val additionalAttributes: HashMap<String, Any>? = null
)
