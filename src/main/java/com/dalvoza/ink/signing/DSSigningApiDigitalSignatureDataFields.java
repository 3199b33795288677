/*
 * Holds three strings for one row of the digital signature screen and flattens them into a Parcel,
 * so a list of rows can travel inside DSSigningApiDigitalSignatureData; id, name and value are
 * read back in the order they are written.
 */
package com.dalvoza.ink.signing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One labelled value of the digital signature screen: id says which (SenderName, SignerName,
 * SignerEmail, CertificateType), name is its label and value its text.
 */
public class DSSigningApiDigitalSignatureDataFields implements Parcelable {
    public String id;
    public String name;
    public String value;

    public DSSigningApiDigitalSignatureDataFields() {
    }

    /**
     * The read order must match writeToParcel; swapping two reads here alone would, for example,
     * show labels as values.
     */
    protected DSSigningApiDigitalSignatureDataFields(Parcel in) {
        id = in.readString();
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the enclosing data class when it reads its typed list back from a parcel.
     */
    public static final Creator<DSSigningApiDigitalSignatureDataFields> CREATOR =
            new Creator<DSSigningApiDigitalSignatureDataFields>() {
                @Override
                public DSSigningApiDigitalSignatureDataFields createFromParcel(Parcel in) {
                    return new DSSigningApiDigitalSignatureDataFields(in);
                }

                @Override
                public DSSigningApiDigitalSignatureDataFields[] newArray(int size) {
                    return new DSSigningApiDigitalSignatureDataFields[size];
                }
            };
}
