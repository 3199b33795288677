/*
 * Sends the error from a failed text search with list-of-rectangles results to the search
 * listener.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

internal suspend fun searchTextListError(listener: DSMPDFDocSearchTextListener, result: Result<List<RectF>>) {
    // Expects a Result.OnError carrying a DSMPDFException, and other inputs make a cast throw.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
