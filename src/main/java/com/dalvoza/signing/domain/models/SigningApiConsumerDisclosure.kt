/*
 * Carries optional sender details and agreement text, and writes them to an Android Parcel as four
 * nullable strings.
 */
package com.dalvoza.signing.domain.models

import android.os.Parcel
import android.os.Parcelable

class SigningApiConsumerDisclosure(
    var senderName: String? = null,
    var senderCompany: String? = null,
    var esignAgreement: String? = null,
    var accountEsignId: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(senderName)
        dest.writeString(senderCompany)
        dest.writeString(esignAgreement)
        dest.writeString(accountEsignId)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<SigningApiConsumerDisclosure> {
        /**
         * Reads the strings in the exact order writeToParcel wrote them. Reordering either side
         * would put values into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): SigningApiConsumerDisclosure {
            return SigningApiConsumerDisclosure(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SigningApiConsumerDisclosure?> {
            return arrayOfNulls(size)
        }
    }
}
