/*
 * An envelope failure that passes both the error code and the message to DSException.
 */
package com.dalvoza.androidsdk.exceptions

class DSEnvelopeException(errorCode: String?, errorMsg: String?) : DSException(errorCode, errorMsg)
