/*
 * Carries six nullable strings that describe one transactions event, so the event can be passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order, because a Parcel stores values by position and not by name.
 */
package com.dalvoza.transactions.ui.data

import android.os.Parcel
import android.os.Parcelable

data class TransactionsEventData(
    val eventName: String?,
    val origin: String?,
    val roomId: String?,
    val dtrEnvelopeId: String?,
    val envelopeId: String?,
    val redirectUrl: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Builds a new instance holding the same six values, as copy() would.
     */
    fun getTempTransactionsEventData(): TransactionsEventData {
        return TransactionsEventData(eventName, origin, roomId, dtrEnvelopeId, envelopeId, redirectUrl)
    }

    /**
     * The write order here is the constructor order, and createFromParcel reads the strings back
     * in that same order. Moving any line here without moving its match there would put values
     * into the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(eventName)
        out.writeString(origin)
        out.writeString(roomId)
        out.writeString(dtrEnvelopeId)
        out.writeString(envelopeId)
        out.writeString(redirectUrl)
    }

    companion object CREATOR : Parcelable.Creator<TransactionsEventData> {
        override fun createFromParcel(parcel: Parcel): TransactionsEventData {
            return TransactionsEventData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TransactionsEventData?> {
            return arrayOfNulls(size)
        }
    }
}
