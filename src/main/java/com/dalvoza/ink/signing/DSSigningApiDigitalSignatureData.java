/*
 * Holds a list of labelled fields and a terms address, and flattens both into a Parcel. The list
 * is written as typed entries that are rebuilt through
 * DSSigningApiDigitalSignatureDataFields.CREATOR, then the address string follows, and both are
 * read back in that same order.
 */
package com.dalvoza.ink.signing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the signing page sends for a digital-certificate signature: the fields to show and the
 * address of the certificate's terms.
 */
public class DSSigningApiDigitalSignatureData implements Parcelable {
    /**
     * Starts empty so that an instance built with the no-argument constructor can be appended to
     * without a null check; the parcel constructor replaces it with the list that it reads back.
     */
    public ArrayList<DSSigningApiDigitalSignatureDataFields> fields = new ArrayList<>();
    public String certificateTermsUrl;

    public DSSigningApiDigitalSignatureData() {
    }

    protected DSSigningApiDigitalSignatureData(Parcel in) {
        fields = in.createTypedArrayList(DSSigningApiDigitalSignatureDataFields.CREATOR);
        certificateTermsUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fields);
        dest.writeString(certificateTermsUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DSSigningApiDigitalSignatureData> CREATOR =
            new Creator<DSSigningApiDigitalSignatureData>() {
                @Override
                public DSSigningApiDigitalSignatureData createFromParcel(Parcel in) {
                    return new DSSigningApiDigitalSignatureData(in);
                }

                @Override
                public DSSigningApiDigitalSignatureData[] newArray(int size) {
                    return new DSSigningApiDigitalSignatureData[size];
                }
            };
}
