package com.dalvoza.androidsdk.exceptions

class DSEnvelopeException(errorCode: String?, errorMessage: String?) : DSException(errorCode, errorMessage)
