package com.dalvoza.signing.domain.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A carbon-copy recipient of a signed document, as the signing API lists and takes them back.
 */
data class CCRecipient(
    val name: String?,
    val email: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(email)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<CCRecipient> {
        override fun createFromParcel(parcel: Parcel): CCRecipient {
            return CCRecipient(parcel.readString(), parcel.readString().orEmpty())
        }

        override fun newArray(size: Int): Array<CCRecipient?> {
            return arrayOfNulls(size)
        }
    }
}
