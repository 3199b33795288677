/*
 * A signing failure for the signing listeners; it has a message only, and errorCode is null.
 */
package com.dalvoza.androidsdk.exceptions

class DSSigningException(message: String?) : DSException(null, message)
