/*
 * Suspends while collecting the shouldFinish flow, passing each value to a ShouldFinishCollector.
 */
package com.dalvoza.ink.sending.tagging

class ShouldFinishObserver(private val activity: SendingTaggingActivity) {

    suspend fun observe() {
        activity.mSendingViewModel.shouldFinish.collect(ShouldFinishCollector(activity))
    }
}
