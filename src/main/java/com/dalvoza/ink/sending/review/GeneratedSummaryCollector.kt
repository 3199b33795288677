/*
 * Logs each generated summary and types it into the activity's message field with an animation. It
 * adds the accuracy-check helper text only when the summary is non-empty.
 */
package com.dalvoza.ink.sending.review

import app.envelope.AppLog
import com.dalvoza.envelope.domain.models.DocumentSummaryResponse
import com.dalvoza.ink.R
import kotlinx.coroutines.flow.FlowCollector

internal class GeneratedSummaryCollector(
    private val activity: SendingReviewActivity
) : FlowCollector<DocumentSummaryResponse> {
    override suspend fun emit(summaryResponse: DocumentSummaryResponse) {
        AppLog.logDebug("Summary", "Summary collected: ${summaryResponse.summary}")
        activity.mMessageEditText.setTextWithTypingAnimation(summaryResponse.summary)
        // An empty summary leaves any existing helper text untouched.
        if (summaryResponse.summary.isNotEmpty()) {
            activity.mMessageEditText.setHelperText(R.string.check_accuracy)
        }
    }
}
