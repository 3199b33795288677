/*
 * Toggles the activity's aiAssistedLoading view from each emitted Boolean: VISIBLE for true, and
 * GONE for false so that it takes no layout space.
 */
package com.dalvoza.ink.sending.review

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class AiAssistedLoadingCollector(
    private val activity: SendingReviewActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(inProgress: Boolean) {
        if (inProgress) {
            activity.aiAssistedLoading.visibility = View.VISIBLE
        } else {
            activity.aiAssistedLoading.visibility = View.GONE
        }
    }
}
