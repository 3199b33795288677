/*
 * Holds the three strings as public fields and flattens them into a Parcel so they can be passed
 * between components. The parcel constructor reads tabId, deposit1 and deposit2 in the same order
 * that writeToParcel writes them. Changing either order alone would shift each value into the
 * wrong field.
 */
package com.dalvoza.ink.signing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The two micro-deposit amounts that verify a bank account, handed to the signing page's
 * verifyBankAccount call as JSON for the payment tab.
 */
public class DSSigningApiBankVerification implements Parcelable {
    public String tabId;
    public String deposit1;
    public String deposit2;

    public DSSigningApiBankVerification(String tabId, String deposit1, String deposit2) {
        this.tabId = tabId;
        this.deposit1 = deposit1;
        this.deposit2 = deposit2;
    }

    /**
     * Called by CREATOR when an instance is rebuilt, so its read order must mirror writeToParcel.
     */
    protected DSSigningApiBankVerification(Parcel in) {
        tabId = in.readString();
        deposit1 = in.readString();
        deposit2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabId);
        dest.writeString(deposit1);
        dest.writeString(deposit2);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static field by its name to rebuild instances, and newArray lets typed
     * arrays of the class be read back.
     */
    public static final Creator<DSSigningApiBankVerification> CREATOR =
            new Creator<DSSigningApiBankVerification>() {
                @Override
                public DSSigningApiBankVerification createFromParcel(Parcel in) {
                    return new DSSigningApiBankVerification(in);
                }

                @Override
                public DSSigningApiBankVerification[] newArray(int size) {
                    return new DSSigningApiBankVerification[size];
                }
            };
}
