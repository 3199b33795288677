/*
 * Carries only a message, so its errorCode is always null.
 */
package com.dalvoza.androidsdk.exceptions

class DSConsumerDisclosureException(message: String?) : DSException(null, message)
