package com.dalvoza.androidsdk.core.exceptions

/**
 * Base of the exceptions thrown by the SDK's core modules: an optional error code with its
 * description, the description being the exception's message unless another is given.
 */
open class DSMException(
    val errorCode: String? = null,
    val errorDescription: String? = null,
    message: String? = errorDescription
) : Exception(message) {
    val errorMsg: String?
        get() = message
}
