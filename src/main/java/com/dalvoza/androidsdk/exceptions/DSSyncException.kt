/*
 * A sync failure that carries both an error code and a message, as the sync listeners receive it.
 */
package com.dalvoza.androidsdk.exceptions

class DSSyncException(errorCode: String?, errorMessage: String?) : DSException(errorCode, errorMessage)
