/*
 * Passes a successful search's Int-keyed map of rectangle lists to the listener.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

internal suspend fun searchTextMapSuccess(listener: DSMPDFDocSearchTextListener, result: Result<Map<Int, List<RectF>>>) {
    // onComplete here receives a Map, while searchTextListSuccess gives the same listener a List.
    listener.onComplete((result as Result.OnSuccess).data)
}
