/*
 * An SDK exception for security errors. Its description also serves as its message.
 */
package com.dalvoza.androidsdk.core.exceptions

class DSMSecurityException(errorCode: String?, errorDescription: String?) : DSMException(errorCode, errorDescription)
