package apiversion

/**
 * A REST API version that a call marked with ApiVersionRequired needs; [value] replaces the
 * default "v2.1" in its URL.
 */
enum class ApiVersion(val value: String) {
    V2("v2"),
}
