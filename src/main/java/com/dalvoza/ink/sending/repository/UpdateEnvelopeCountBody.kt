/*
 * Refreshes billing data after a send and records whether the last send counts as handled.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.billing.BillingConfig
import com.dalvoza.ink.worker.DSBillingPlanWorker

internal suspend fun SendingRepositoryImpl.updateEnvelopeCountBody(): Result<Unit> = runCatching {
	val account = DSApplication.getInstance().account
	val user = DSApplication.getInstance().currentUser
	// An all-zero account ID means the user has no real account
	if (account != null && (account.billingPeriod?.envelopesRemaining ?: 0) > 0 && user != null && user.accountID != null && user.accountID.toString() != "00000000-0000-0000-0000-000000000000") {
		// The account and billing plan are read again after the refresh, so the flag uses the new
		// values.
		DSBillingPlanWorker.refreshBillingInfo(DSApplication.getInstance())
		val updatedAccount = DSApplication.getInstance().account
		val billingPlan = DSApplication.getInstance().billingPlan
		if (updatedAccount != null && billingPlan != null) {
			// A null planId throws here, and runCatching returns that as a failed Result.
			val noSuccessorPlan = BillingConfig.SuccessorPlans.fromId(billingPlan.planId!!) == null
			val noEnvelopeRemaining = updatedAccount.billingPeriod?.envelopesRemaining == 0
			// The flag is false only when no envelopes remain and there is no successor plan; with
			// 0 remaining and a successor plan it is true.
			DSApplication.getInstance().setHasHandledLastSend(!noEnvelopeRemaining || !noSuccessorPlan)
		}
	}
}
