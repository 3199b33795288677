/*
 * Carries a parent Parcelable and an integer position through a Parcel: writeToParcel writes the
 * parent state and then the position, and the nested Creator reads them back in that same order.
 */
package com.dalvoza.androidsdk.pdf.ui.common

import android.os.Parcel
import android.os.Parcelable

/**
 * A simple Parcelable data structure holding the currently visible document position.
 */
open class SavedState(
    val superState: Parcelable? = null,
    var position: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(EMPTY_STATE, parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeParcelable(superState, flags)

        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SavedState> {
        override fun createFromParcel(parcel: Parcel): SavedState {
            // Reads fields in the order writeToParcel wrote them, parent state first, so changing
            // the order on either side would misread the position.
            return SavedState(
                parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SavedState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> = Creator()

        /**
         * Default instance with no parent state and position 0.
         */
        val EMPTY_STATE = SavedState()
    }
}
