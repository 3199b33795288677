/*
 * An SDK exception for PDF errors. Its description also serves as its message.
 */
package com.dalvoza.androidsdk.core.exceptions

class DSMPDFException(errorCode: String?, errorDescription: String?) : DSMException(errorCode, errorDescription)
