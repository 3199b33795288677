/*
 * Holds the disclosure's four strings as public fields, filled in after creation through the empty
 * constructor, and flattens them into a Parcel so the disclosure can be handed between components.
 * Reading and writing follow one fixed order: senderName, senderCompany, esignAgreement,
 * accountEsignId. The two orders must change together, or values land in the wrong fields.
 */
package com.dalvoza.ink.signing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The consumer disclosure that a signer must agree to before signing electronically: who sends it,
 * the agreement's text, and the account's id for it (kept with offline envelopes).
 */
public class DSSigningApiConsumerDisclosure implements Parcelable {
    public String senderName;
    public String senderCompany;
    public String esignAgreement;
    public String accountEsignId;

    /**
     * Leaves every field null until the caller assigns it.
     */
    public DSSigningApiConsumerDisclosure() {
    }

    protected DSSigningApiConsumerDisclosure(Parcel in) {
        senderName = in.readString();
        senderCompany = in.readString();
        esignAgreement = in.readString();
        accountEsignId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderName);
        dest.writeString(senderCompany);
        dest.writeString(esignAgreement);
        dest.writeString(accountEsignId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the parcel constructor; Android finds this field by the name
     * CREATOR.
     */
    public static final Creator<DSSigningApiConsumerDisclosure> CREATOR =
            new Creator<DSSigningApiConsumerDisclosure>() {
                @Override
                public DSSigningApiConsumerDisclosure createFromParcel(Parcel in) {
                    return new DSSigningApiConsumerDisclosure(in);
                }

                @Override
                public DSSigningApiConsumerDisclosure[] newArray(int size) {
                    return new DSSigningApiConsumerDisclosure[size];
                }
            };
}
