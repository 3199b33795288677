/*
 * Pairs each tracked event kind with a fixed category string and a fixed event name string.
 */
package telemetry.event

enum class TrackedEvent(val category: String, val eventName: String) {
    UPGRADE("Promotion", "Upgrade"),
    SCREEN("Feature", "Screen.Displayed"),
    API("Android APP REST API", "API.Called"),
    REST_HOST("Rest Host", "Rest Host Change"),
    STEP("Auth Session", "Step.Reached")
}
