/*
 * Suspends while collecting the activity's openReview flow, handing every value to an
 * OpenReviewCollector.
 */
package com.dalvoza.ink.sending.tagging

class OpenReviewObserver(private val activity: SendingTaggingActivity) {
    suspend fun observe() {
        activity.mSendingViewModel.openReview.collect(OpenReviewCollector(activity))
    }
}
