/*
 * Holds account data in mutable properties and moves it across Android parcels. writeToParcel
 * writes fields in a fixed order, and the private Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order, so the two must change together.
 * Each UUID follows a presence byte, dates travel as epoch milliseconds, and the billing period is
 * rebuilt as a TempBillingPeriod.
 */
package com.dalvoza.core.data.account

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import java.util.Date
import java.util.Locale
import java.util.UUID

class TempAccount(
    override var accountId: UUID? = null,
    override var name: String? = null,
    override var planName: String? = null,
    override var planClassification: String? = null,
    override var distributorCode: String? = null,
    override var billingPeriod: BillingPeriod? = null,
    override var currentBillingPlanId: UUID? = null,
    override var forgottenPasswordQuestionCount: Int = 0,
    override var planStartDate: Date? = null,
    override var planEndDate: Date? = null,
    override var status21CFRPart11: String? = null,
    override var seatsAllowed: String? = null,
    override var externalAccountId: String? = null,
    override var suspensionStatus: String? = null
) : Account() {
    /**
     * True when status21CFRPart11 is "enabled" or "modified", ignoring case under the default
     * locale; for example "Enabled" gives true, while null or any other value gives false.
     */
    override val isCfr: Boolean
        get() = status21CFRPart11 != null && (status21CFRPart11!!.lowercase(Locale.getDefault()) == "enabled" || status21CFRPart11!!.lowercase(
            Locale.getDefault()
        ) == "modified")

    /**
     * Plain holder that the parcel constructor fills to rebuild the billing period.
     */
    class TempBillingPeriod(
        override var start: Date? = null,
        override var end: Date? = null,
        override var envelopesAllowed: Int = 0,
        override var envelopesSent: Int = 0
    ) : BillingPeriod()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A byte of 0 or 1 tells the reader whether a ParcelUuid follows, so it knows whether to
        // read one.
        if (accountId == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeParcelable(ParcelUuid(accountId), 0)
        }
        dest.writeString(name)
        dest.writeString(planName)
        dest.writeString(planClassification)
        // A null date is written as 0 and comes back as Date(0), the epoch, rather than null.
        dest.writeLong(planStartDate?.time ?: 0L)
        dest.writeLong(planEndDate?.time ?: 0L)
        dest.writeLong(billingPeriod?.start?.time ?: 0L)
        dest.writeLong(billingPeriod?.end?.time ?: 0L)
        // billingPeriod must be set before writing, since the !! throws when it is null.
        dest.writeInt(billingPeriod?.envelopesAllowed!!)
        dest.writeInt(billingPeriod?.envelopesSent!!)
        if (currentBillingPlanId == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeParcelable(ParcelUuid(currentBillingPlanId), 0)
        }
        dest.writeInt(forgottenPasswordQuestionCount)
        dest.writeString(seatsAllowed)
        dest.writeString(externalAccountId)
    }

    /**
     * Fields that writeToParcel skips, such as distributorCode, status21CFRPart11 and
     * suspensionStatus, stay at their constructor defaults.
     */
    private constructor(parcel: Parcel) : this() {
        if (parcel.readByte().toInt() == 1) {
            val uuid = parcel.readParcelable<ParcelUuid>(null)
            accountId = uuid!!.uuid
        }
        name = parcel.readString()
        planName = parcel.readString()
        planClassification = parcel.readString()
        planStartDate = Date(parcel.readLong())
        planEndDate = Date(parcel.readLong())
        billingPeriod = TempBillingPeriod().apply {
            start = Date(parcel.readLong())
            end = Date(parcel.readLong())
            envelopesAllowed = parcel.readInt()
            envelopesSent = parcel.readInt()
        }
        // Same presence-byte check as accountId, for the billing plan id.
        if (parcel.readByte().toInt() == 1) {
            val uuid = parcel.readParcelable<ParcelUuid>(
                null
            )
            currentBillingPlanId = uuid!!.uuid
        }
        forgottenPasswordQuestionCount = parcel.readInt()
        seatsAllowed = parcel.readString()
        externalAccountId = parcel.readString()
    }

    /**
     * Android finds this object by the name CREATOR when it rebuilds instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<TempAccount> {
        override fun createFromParcel(parcel: Parcel): TempAccount {
            return TempAccount(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<TempAccount?> {
            return arrayOfNulls(size)
        }
    }
}
