package app.analytics

// Event types, each with a category and an event name
enum class EventType(val category: String, val eventName: String) {
    /**
     * category and eventName are fixed strings, separate from the entry name.
     */
    UPGRADE("Promotion","Upgrade"),
    SCREEN("Feature","Screen.Displayed"),
    API("Android APP REST API","API.Called")
}
