/*
 * Mirrors each value: shows or hides progress and disables the bottom button while progress is
 * shown.
 */
package com.dalvoza.ink.sending.tagging

import kotlinx.coroutines.flow.FlowCollector

class ShowProgressCollector(private val activity: SendingTaggingActivity) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.showProgress(value)
        activity.mBottomButton.isEnabled = !value
    }
}
