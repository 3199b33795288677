/*
 * Account is an abstract parcelable model of an account: its identity, plan, billing period,
 * distributor and compliance fields, with values supplied by subclasses through the abstract
 * getters. equals and hashCode read those getters, so they work the same for any subclass. The
 * nested BillingPeriod holds a period's dates and envelope quota and derives the days left and
 * envelopes left from them.
 */
package com.dalvoza.core.data.account

import android.os.Parcelable
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

abstract class Account : Parcelable {

    abstract val accountId: UUID?
    abstract val name: String?

    abstract var externalAccountId: String?
    abstract val planName: String?
    abstract val planClassification: String?
    abstract val planStartDate: Date?
    abstract val planEndDate: Date?

    abstract val currentBillingPlanId: UUID?
    abstract val billingPeriod: BillingPeriod?

    /**
     * @return affiliated distributor, if exists
     */
    abstract val distributorCode: String?
    abstract val forgottenPasswordQuestionCount: Int

    abstract val isCfr: Boolean
    abstract var status21CFRPart11: String?
    abstract val suspensionStatus: String?
    abstract var seatsAllowed: String?

    override fun describeContents(): Int {
        // Zero tells the Parcelable framework that the parcel holds no special objects such as
        // file descriptors.
        return 0
    }

    /**
     * Equality goes through the abstract getters and checks `is Account`, so two instances of
     * different subclasses with the same field values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is Account) return false
        val that = other as Account
        if (name != that.name) return false
        if (accountId != that.accountId) return false
        if (externalAccountId != that.externalAccountId) return false
        if (currentBillingPlanId != that.currentBillingPlanId) return false
        if (planName != that.planName) return false
        if (planStartDate != that.planStartDate) return false
        if (planEndDate != that.planEndDate) return false
        if (billingPeriod != that.billingPeriod) return false
        return if (forgottenPasswordQuestionCount != that.forgottenPasswordQuestionCount)
            false
        else true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the usual multiply-by-31 step, and a null field adds 0.
        var result = accountId?.hashCode() ?: 0
        result = 31 * result + (externalAccountId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (planName?.hashCode() ?: 0)
        result = 31 * result + (planClassification?.hashCode() ?: 0)
        result = 31 * result + (planStartDate?.hashCode() ?: 0)
        result = 31 * result + (planEndDate?.hashCode() ?: 0)
        result = 31 * result + (distributorCode?.hashCode() ?: 0)
        result = 31 * result + (billingPeriod?.hashCode() ?: 0)
        result = 31 * result + (currentBillingPlanId?.hashCode() ?: 0)
        result = 31 * result + forgottenPasswordQuestionCount
        result = 31 * result + (status21CFRPart11?.hashCode() ?: 0)
        result = 31 * result + isCfr.hashCode()
        result = 31 * result + (seatsAllowed?.hashCode() ?: 0)
        return result
    }

	abstract class BillingPeriod {

		abstract val start: Date?
		abstract val end: Date?
		abstract val envelopesAllowed: Int
		/**
		 * envelopesRemaining subtracts this from envelopesAllowed and clamps at 0, so 10 allowed
		 * with 12 sent gives 0. A negative envelopesAllowed gives -1 instead.
		 */
		abstract val envelopesSent: Int

		/**
		 * @return non-negative number of days left in billing period
		 */
		val daysBeforeReset: Int
			get() {
				// end must be set, since `!!` throws on null. The difference is negative once the
				// period has ended.
				val millis = end!!.time - Date().time
				// DAYS.convert truncates toward zero, so 36 hours left gives 1 + 1 = 2, and 12
				// hours past the end gives 0 + 1 = 1. Two days past gives -2 + 1 = -1, which is
				// clamped to 0.
				return kotlin.math.max(TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS).toInt() + 1, 0)
			}

		/**
		 * @return number of envelopes remaining to send in this period, or -1 if envelopesAllowed is negative
		 */
		val envelopesRemaining: Int
			get() = if (envelopesAllowed < 0) -1 else kotlin.math.max(envelopesAllowed - envelopesSent, 0)

		/**
		 * Only the four stored fields are compared, because the derived values depend on the
		 * current time.
		 */
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other == null) return false
			if (other !is BillingPeriod) return false
			val that = other as BillingPeriod
			if (start != that.start) return false
			if (end != that.end) return false
			if (envelopesAllowed != that.envelopesAllowed) return false
			return if (envelopesSent != that.envelopesSent)
				false
			else true
		}

		/**
		 * The hash uses the same four fields that equals compares.
		 */
		override fun hashCode(): Int {
			var result = start?.hashCode() ?: 0
			result = 31 * result + (end?.hashCode() ?: 0)
			result = 31 * result + envelopesAllowed
			result = 31 * result + envelopesSent
			return result
		}
	}

    companion object {
        /**
         * The constant is a String, which matches the type of seatsAllowed.
         */
        const val SEATS_ALLOWED = "1"
    }
}
