/*
 * Suspends while collecting showProgress, handing each value to a ShowProgressCollector.
 */
package com.dalvoza.ink.sending.tagging

class ShowProgressObserver(private val activity: SendingTaggingActivity) {

    suspend fun observe() {
        activity.mSendingViewModel.showProgress.collect(ShowProgressCollector(activity))
    }
}
