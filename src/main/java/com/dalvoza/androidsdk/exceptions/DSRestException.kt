package com.dalvoza.androidsdk.exceptions

/** A failed eSignature REST call: the HTTP response code (-1 when none came), error code and message. */
class DSRestException(
    val responseCode: Int,
    errorCode: String?,
    errorMsg: String?
) : DSException(errorCode, errorMsg)
