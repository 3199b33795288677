/*
 * Error code and message, both nullable and settable only within the class.
 */
package com.dalvoza.androidsdk.core.network.model

internal class ErrorResponse {
    var errorCode: String? = null
        private set
    var message: String? = null
        private set
}
