/*
 * An offline signing failure that carries only a message; errorCode stays null.
 */
package com.dalvoza.androidsdk.exceptions

class DSOfflineSigningException(message: String?) : DSException(null, message)
