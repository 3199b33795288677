/*
 * Carries six optional strings about a transactions event so that Android can pass them between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the nested
 * creator reads them back in that same order. Any added or reordered field must be changed in both
 * places together.
 */
package com.dalvoza.transactions.domain.event

import android.os.Parcel
import android.os.Parcelable

data class TransactionsEventData(
    val eventName: String?,
    val origin: String?,
    val roomId: String?,
    val dtrEnvelopeId: String?,
    val envelopeId: String?,
    val redirectUrl: String?,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Null fields are written as well, so readString gives them back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(eventName)
        writeString(origin)
        writeString(roomId)
        writeString(dtrEnvelopeId)
        writeString(envelopeId)
        writeString(redirectUrl)
    }

    // A fresh instance holding the same values
    val tempTransactionsEventData: TransactionsEventData
        get() = copy()

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionsEventData> =
            TransactionsEventDataCreator()
    }

    class TransactionsEventDataCreator : Parcelable.Creator<TransactionsEventData> {
        override fun createFromParcel(
            parcel: Parcel,
        ) = TransactionsEventData(
            eventName = parcel.readString(),
            origin = parcel.readString(),
            roomId = parcel.readString(),
            dtrEnvelopeId = parcel.readString(),
            envelopeId = parcel.readString(),
            redirectUrl = parcel.readString()
        )

        override fun newArray(size: Int): Array<TransactionsEventData?> {
            return arrayOfNulls(size)
        }
    }
}
