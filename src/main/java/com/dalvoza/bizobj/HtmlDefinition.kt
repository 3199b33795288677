/*
 * Carries a document id and its HTML source between Android components as a Parcelable. Both
 * fields are written and read back in the same order, so the parcel constructor and writeToParcel
 * must change together.
 */
package com.dalvoza.bizobj

import android.os.Parcel
import android.os.Parcelable

class HtmlDefinition() : Parcelable {
    var documentId: String? = null
    var source: String? = null

    constructor(documentId: String?, source: String?) : this() {
        this.documentId = documentId
        this.source = source
    }

    constructor(parcel: Parcel) : this() {
        documentId = parcel.readString()
        source = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeString(source)
    }

    /**
     * The platform uses CREATOR to rebuild instances from a parcel, and newArray returns an array
     * of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<HtmlDefinition> {
        override fun createFromParcel(parcel: Parcel): HtmlDefinition {
            return HtmlDefinition(parcel)
        }

        override fun newArray(size: Int): Array<HtmlDefinition?> {
            return arrayOfNulls(size)
        }
    }
}
