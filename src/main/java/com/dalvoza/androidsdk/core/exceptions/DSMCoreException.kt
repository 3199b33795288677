package com.dalvoza.androidsdk.core.exceptions

/** Thrown when DSMCore is not set up or a core call (network, authentication) fails. */
class DSMCoreException(
    errorCode: String? = null,
    errorDescription: String? = null,
    message: String? = errorDescription
) : DSMException(errorCode, errorDescription, message)
