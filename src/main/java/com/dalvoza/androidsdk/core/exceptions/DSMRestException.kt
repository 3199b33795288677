package com.dalvoza.androidsdk.core.exceptions

/** A REST call that came back unsuccessful, with its HTTP response code and the server's error. */
class DSMRestException(
    val httpResponseCode: Int,
    errorCode: String?,
    errorDescription: String? = null
) : DSMException(errorCode, errorDescription)
