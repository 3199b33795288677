/*
 * Hands the matched text rectangles from a successful search to the listener.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

internal suspend fun searchTextListSuccess(listener: DSMPDFDocSearchTextListener, result: Result<List<RectF>>) {
    // Needs a Result.OnSuccess, and its list is passed on as is.
    listener.onComplete((result as Result.OnSuccess).data)
}
