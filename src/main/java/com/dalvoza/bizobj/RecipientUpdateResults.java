/*
 * Holds the outcome of updating one recipient: its ID and any error details. It passes that pair
 * across Android Parcels with the ID written first and the ErrorDetails parcelable second. The
 * fields are public and also have accessors, so both give the same values.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipientUpdateResults implements Parcelable {

    /**
     * Rebuilds instances from a Parcel and sizes arrays for the Android Parcelable framework.
     */
    public static final Creator<RecipientUpdateResults> CREATOR = new Creator<RecipientUpdateResults>() {
        @Override
        public RecipientUpdateResults createFromParcel(Parcel in) {
            return new RecipientUpdateResults(in);
        }

        @Override
        public RecipientUpdateResults[] newArray(int size) {
            return new RecipientUpdateResults[size];
        }
    };

    public ErrorDetails errorDetails;
    public String recipientId;

    protected RecipientUpdateResults(Parcel in) {
        recipientId = in.readString();
        // Uses ErrorDetails' own class loader so the nested parcelable can be recreated; the read
        // must follow the ID string to match writeToParcel.
        errorDetails = in.readParcelable(ErrorDetails.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ErrorDetails getErrorDetails() {
        return errorDetails;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setErrorDetails(ErrorDetails errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recipientId);
        // Passes the caller's flags through to the nested parcelable write.
        dest.writeParcelable(errorDetails, flags);
    }
}
