/*
 * Parcelable pair of width and height doubles; writeToParcel stores width then height, and
 * createFromParcel reads them back in that same order with no check on their values.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable

class FinderViewSize(val width: Double, val height: Double) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(width)
        parcel.writeDouble(height)
    }

    companion object CREATOR : Parcelable.Creator<FinderViewSize> {
        override fun createFromParcel(parcel: Parcel): FinderViewSize {
            // Reading in the other order would swap the two dimensions.
            val width = parcel.readDouble()
            val height = parcel.readDouble()
            return FinderViewSize(width, height)
        }

        override fun newArray(size: Int): Array<FinderViewSize?> {
            return arrayOfNulls(size)
        }
    }
}
