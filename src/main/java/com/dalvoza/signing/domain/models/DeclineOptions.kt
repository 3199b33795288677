package com.dalvoza.signing.domain.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The decline choices that the signing API offers for the current recipient.
 */
data class DeclineOptions(
    val reasonChoices: List<String>?,
    val reasonIsRequired: Boolean,
    val canUseOwnReason: Boolean,
    val isSBSRequired: Boolean
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(reasonChoices)
        dest.writeInt(if (reasonIsRequired) 1 else 0)
        dest.writeInt(if (canUseOwnReason) 1 else 0)
        dest.writeInt(if (isSBSRequired) 1 else 0)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<DeclineOptions> {
        override fun createFromParcel(parcel: Parcel): DeclineOptions {
            return DeclineOptions(
                parcel.createStringArrayList(),
                parcel.readInt() == 1,
                parcel.readInt() == 1,
                parcel.readInt() == 1
            )
        }

        override fun newArray(size: Int): Array<DeclineOptions?> {
            return arrayOfNulls(size)
        }
    }
}
