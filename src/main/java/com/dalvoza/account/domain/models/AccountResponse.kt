/*
 * Carries account details, with numeric counts held as nullable strings, and converts them into a
 * TempAccount. toTempAccount first builds a TempBillingPeriod from the billing dates and the two
 * envelope counts. It then passes that period, along with the identity, plan and status fields, to
 * the TempAccount constructor. The private parsers never throw: a null, empty or non-numeric
 * question count becomes 0, while a null or non-numeric envelope count becomes -1.
 */
package com.dalvoza.account.domain.models

import com.dalvoza.core.data.account.TempAccount
import java.util.Date
import java.util.UUID

data class AccountResponse(
        val accountIdGuid: UUID,
        val accountName: String,
        val billingPeriodEndDate: Date? = null,
        val billingPeriodEnvelopesAllowed: String? = null,
        val billingPeriodEnvelopesSent: String? = null,
        val billingPeriodStartDate: Date? = null,
        val connectPermission: String? = null,
        val currencyCode: String? = null,
        val currentPlanId: UUID? = null,
        val distributorCode: String? = null,
        val docuSignLandingUrl: String? = null,
        val forgottenPasswordQuestionsCount: String? = null,
        val planEndDate: Date? = null,
        val planName: String? = null,
        val planClassification: String? = null,
        val planStartDate: Date? = null,
        val suspensionDate: Date? = null,
        val suspensionStatus: String? = null,
        val status21CFRPart11: String? = null,
        val seatsAllowed: String? = null,
        val paymentMethod: String? = null,
        val externalAccountId: String? = null
) {

    /**
     * Empty input is caught before parsing, so "4" yields 4, while null, "" or "four" yields 0.
     */
    private fun getForgottenPasswordQuestionCount(forgottenPasswordQuestionsCount: String?): Int {
        return if (forgottenPasswordQuestionsCount == null || forgottenPasswordQuestionsCount.isEmpty()) {
            0
        } else
            try {
                Integer.parseInt(forgottenPasswordQuestionsCount)
            } catch (e: NumberFormatException) {
                0
            }

    }

    /**
     * Fields such as currencyCode, paymentMethod, suspensionDate, docuSignLandingUrl and
     * connectPermission are not read here, so the conversion drops them.
     */
    fun toTempAccount(): TempAccount {
        val billingPeriod = TempAccount.TempBillingPeriod(
                this.billingPeriodStartDate,
                this.billingPeriodEndDate,
                getBillingPeriodEnvelopesAllowed(this.billingPeriodEnvelopesAllowed),
                getBillingPeriodEnvelopesSent(this.billingPeriodEnvelopesSent)
        )
        // The arguments are positional, so their order must match the TempAccount constructor
        // exactly.
        return TempAccount(
                this.accountIdGuid,
                this.accountName,
                this.planName,
                this.planClassification,
                this.distributorCode,
                billingPeriod,
                this.currentPlanId,
                getForgottenPasswordQuestionCount(this.forgottenPasswordQuestionsCount),
                this.planStartDate,
                this.planEndDate,
                this.status21CFRPart11,
                this.seatsAllowed,
                this.externalAccountId,
                this.suspensionStatus
        )
    }

    /**
     * An empty string is not checked separately, but it fails parseInt and so also gives -1; "250"
     * gives 250.
     */
    private fun getBillingPeriodEnvelopesAllowed(billingPeriodEnvelopesAllowed: String?): Int {
        return if (billingPeriodEnvelopesAllowed != null)
            try {
                Integer.parseInt(billingPeriodEnvelopesAllowed)
            } catch (e: NumberFormatException) {
                -1
            }

        else
            -1
    }

    /**
     * Follows the same rule as the allowed count: "12" gives 12, while null or "n/a" gives -1.
     */
    private fun getBillingPeriodEnvelopesSent(billingPeriodEnvelopesSent: String?): Int {
        return if (billingPeriodEnvelopesSent != null)
            try {
                Integer.parseInt(billingPeriodEnvelopesSent)
            } catch (e: NumberFormatException) {
                -1
            }

        else
            -1
    }
}
