package errors

/**
 * The error that the server reports on an item (tab, recipient, custom field): its code and
 * message, as the JSON "errorDetails" object holds them.
 */
data class ErrorDetails(
    var errorCode: String? = null,
    var message: String? = null
)
