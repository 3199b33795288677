package com.dalvoza.androidsdk.exceptions

/**
 * Base of the exceptions that the SDK hands to its listeners: an optional error code and the
 * error message, which is the exception's message unless another is given.
 */
open class DSException(
    val errorCode: String? = null,
    val errorMessage: String? = null,
    message: String? = errorMessage
) : Exception(message) {
    val errorMsg: String?
        get() = message
}
