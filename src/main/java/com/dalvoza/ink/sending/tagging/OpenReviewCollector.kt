/*
 * On each true value, clears the view model's review flag and then starts the review screen; false
 * values are ignored.
 */
package com.dalvoza.ink.sending.tagging

import kotlinx.coroutines.flow.FlowCollector

class OpenReviewCollector(private val activity: SendingTaggingActivity) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            activity.mSendingViewModel.resetReview()
            activity.startReviewActivity()
        }
    }
}
