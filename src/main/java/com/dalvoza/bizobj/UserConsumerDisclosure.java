/*
 * Holds a user's account e-sign ID and agreement value as two strings and moves them between
 * Android components as a Parcelable. CREATOR builds an instance through the private constructor,
 * which reads both strings in the same order writeToParcel writes them.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
* Keeps track of a user's response as to whether to agree to an
* electronic (in lieu of paper) signature.
*/
public class UserConsumerDisclosure implements Parcelable{

    private String mAccountEsignId;
    private String mESignAgreement;
    
    /**
     * Leaves both fields null until the setters run; Parcel writes null strings and reads them
     * back as null.
     */
    public UserConsumerDisclosure() {
    }

    public String getAccountEsignId() {
        return mAccountEsignId;
    }
    public void setAccountEsignId(String accountEsignId) {
        this.mAccountEsignId = accountEsignId;
    }
    public String getESignAgreement() {
        return mESignAgreement;
    }
    public void setESignAgreement(String eSignAgreement) {
        this.mESignAgreement = eSignAgreement;
    }
    
    public int describeContents() {
        return 0;
    }

    private UserConsumerDisclosure(Parcel in) {
        readFromParcel(in);
    }
    
    private void readFromParcel(Parcel in) {
        // The order must match writeToParcel: the ID first, then the agreement.
        mAccountEsignId = in.readString();
        mESignAgreement = in.readString();
    }
    
    public static final Parcelable.Creator<UserConsumerDisclosure> CREATOR
    = new Parcelable.Creator<UserConsumerDisclosure>() {
        public UserConsumerDisclosure createFromParcel(Parcel in) {
            return new UserConsumerDisclosure(in);
        }

        public UserConsumerDisclosure[] newArray(int size) {
            return new UserConsumerDisclosure[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountEsignId);
        dest.writeString(mESignAgreement);    
    }
    
}
