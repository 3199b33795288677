package com.dalvoza.androidsdk.pdf.domain.models

/**
 * The Result sealed class is used to model the success, error, and default cases of an operation.
 *
 * @param T The type of the success data.
 */
sealed class Result<out T : Any> {

    /**
     * The OnSuccess data class represents the success case of an operation. It contains the success data.
     *
     * @param data The success data.
     */
    data class OnSuccess<out T : Any>(val data: T) : Result<T>()

    /**
     * The OnError data class represents the error case of an operation. It contains the error.
     *
     * @param error The error.
     */
    data class OnError(val error: Exception?) : Result<Nothing>()

    /**
     * The Default object represents the default case of an operation. It is used when no action is taken.
     */
    object Default : Result<Nothing>()
}
