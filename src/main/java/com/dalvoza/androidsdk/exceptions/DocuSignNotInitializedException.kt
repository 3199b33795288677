/*
 * A DSException with a message only; errorCode is null and errorMessage is the message.
 */
package com.dalvoza.androidsdk.exceptions

class DocuSignNotInitializedException(message: String?) : DSException(null, message)
