package com.dalvoza.ink.sending.review

import app.util3.SingleUseHolder
import com.dalvoza.ink.sending.home.ExitSending
import com.dalvoza.ink.sending.home.SendingActivity
import kotlinx.coroutines.flow.FlowCollector

internal class ProceedToFinishCollector(
    private val activity: SendingReviewActivity
) : FlowCollector<SingleUseHolder<ExitSending>> {
    override suspend fun emit(signal: SingleUseHolder<ExitSending>) {
        // Acts only when getContentIfNotHandled() yields a value, so a holder that is already taken does nothing.
        if (signal.getContentIfNotHandled() != null) {
            // SAVE_DRAFT finishes with 102, and every other exit finishes with 104.
            if (signal.peekContent() == ExitSending.SAVE_DRAFT) {
                activity.callFinish(SendingActivity.RESULT_SAVE_ENVELOPE)
            } else {
                activity.callFinish(SendingActivity.RESULT_SEND_ENVELOPE)
            }
        }
    }
}
