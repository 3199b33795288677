/*
 * Delivers a failed rotation's DSMPDFException to the rotate listener.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocRotateListener

internal suspend fun rotateError(listener: DSMPDFDocRotateListener, result: Result<Boolean>) {
    // A result that is not OnError, or a different error type, makes a cast throw.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
