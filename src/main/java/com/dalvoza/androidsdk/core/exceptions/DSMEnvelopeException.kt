/*
 * An SDK exception for envelope errors. Its description also serves as its message.
 */
package com.dalvoza.androidsdk.core.exceptions

class DSMEnvelopeException(errorCode: String?, errorDescription: String?) : DSMException(errorCode, errorDescription)
