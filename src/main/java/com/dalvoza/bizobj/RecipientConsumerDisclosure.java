/*
 * Carries a recipient's electronic-signature consent data (an account e-sign ID, the agreement
 * text and whether agreement is required) and moves it across Android Parcels. The parcel
 * constructor reads the fields in the same order writeToParcel writes them (ID, flag byte,
 * agreement); changing the order on one side only would mix up the values.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipientConsumerDisclosure implements Parcelable {

    public static final Parcelable.Creator<RecipientConsumerDisclosure> CREATOR = new Parcelable
            .Creator<RecipientConsumerDisclosure>() {
        @Override
        public RecipientConsumerDisclosure createFromParcel(Parcel in) {
            return new RecipientConsumerDisclosure(in);
        }

        @Override
        public RecipientConsumerDisclosure[] newArray(int size) {
            return new RecipientConsumerDisclosure[size];
        }
    };
    private String mAccountEsignId;
    private String mESignAgreement;
    private boolean mMustAgreeToEsign;

    /**
     * Leaves both strings null and the flag false until the setters run.
     */
    public RecipientConsumerDisclosure() {

    }

    protected RecipientConsumerDisclosure(Parcel in) {
        mAccountEsignId = in.readString();
        // Parcel has no boolean field here, so the flag is written as byte 1 or 0; any non-zero
        // byte is read back as true.
        mMustAgreeToEsign = in.readByte() != 0;
        mESignAgreement = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountEsignId);
        dest.writeByte((byte) (mMustAgreeToEsign ? 1 : 0));
        dest.writeString(mESignAgreement);
    }

    public String getAccountEsignId() {
        return mAccountEsignId;
    }

    public String getESignAgreement() {
        return mESignAgreement;
    }
    
    public boolean mustAgreeToEsign() {
        return mMustAgreeToEsign;
    }

    public void setAccountEsignId(final String accountEsignId) {
        mAccountEsignId = accountEsignId;
    }

    public void setESignAgreement(final String eSignAgreement){
        mESignAgreement = eSignAgreement;
    }
    
    public void setMustAgreeToEsign(final boolean mustAgreeToEsign) {
        mMustAgreeToEsign = mustAgreeToEsign;
    }
}
