package apiversion

/**
 * A REST API version that a call needs in place of the base address's "v2.1"; value is the path
 * segment.
 */
enum class ApiVersion(val value: String) {
    V2("v2")
}
