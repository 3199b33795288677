/*
 * Bundles carbon-copy recipients with a subject and message, and writes them to an Android Parcel
 * by hand. writeToParcel and createFromParcel must agree on order: a presence flag, then the list
 * size and each CCRecipient, then the subject, then the message. A null list comes back as null,
 * and an empty list comes back empty.
 */
package com.dalvoza.signing.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SigningApiCCRecipients(
    val ccRecipients: ArrayList<CCRecipient>?,
    val subject: String?,
    val message: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks a null list, 1 a list followed by its size and items
        if (ccRecipients == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ccRecipients.size)
            ccRecipients.forEach { item ->
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeString(subject)
        dest.writeString(message)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<SigningApiCCRecipients> {

        override fun createFromParcel(parcel: Parcel): SigningApiCCRecipients {
            // A flag of 0 gives a null list. Any other value means a size follows, then that many
            // recipients read from this same parcel.
            val recipientList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = arrayListOf<CCRecipient>()
                repeat(size) {
                    list.add(CCRecipient.CREATOR.createFromParcel(parcel))
                }
                list
            }
            // The subject and message are read after the recipients because writeToParcel writes
            // them last.
            return SigningApiCCRecipients(
                recipientList,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SigningApiCCRecipients?> {
            return arrayOfNulls(size)
        }
    }
}
