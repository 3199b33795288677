/*
 * Suspends, feeding each generated summary to GeneratedSummaryCollector until collection ends.
 */
package com.dalvoza.ink.sending.review

internal suspend fun SendingReviewActivity.observeGeneratedSummary() {
    mViewModel.generatedSummary.collect(GeneratedSummaryCollector(this))
}
