/*
 * Reports a failed Int-keyed text search to the same search listener that list results use.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

internal suspend fun searchTextMapError(listener: DSMPDFDocSearchTextListener, result: Result<Map<Int, List<RectF>>>) {
    // The casts assume OnError with a DSMPDFException and throw otherwise.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
