/*
 * Carries a payment authorization between Android components as a Parcel: writeToParcel writes
 * tabId, paymentType and the options map, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in the same order.
 */
package com.dalvoza.ink.signing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A payment authorization handed to the signing page's authorizePayment call as JSON: the payment
 * tab, the payment method ("creditcard", "bankaccount", "androidpay", "paypal") and the method's
 * details (card or account fields, or a gateway token).
 */
public class DSSigningApiPaymentAuthorization implements Parcelable {
    public String tabId;
    public String paymentType;
    public HashMap<String, String> paymentTypeOptions;

    public DSSigningApiPaymentAuthorization(String tabId, String paymentType,
                                            HashMap<String, String> paymentTypeOptions) {
        this.tabId = tabId;
        this.paymentType = paymentType;
        this.paymentTypeOptions = paymentTypeOptions;
    }

    /**
     * readSerializable returns a plain Serializable, so the map's key and value types cannot be
     * checked at runtime; the cast relies on writeToParcel having written a HashMap<String,
     * String>.
     */
    @SuppressWarnings("unchecked")
    protected DSSigningApiPaymentAuthorization(Parcel in) {
        tabId = in.readString();
        paymentType = in.readString();
        paymentTypeOptions = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: reordering either side shifts every field
        // read back.
        dest.writeString(tabId);
        dest.writeString(paymentType);
        dest.writeSerializable(paymentTypeOptions);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    public static final Creator<DSSigningApiPaymentAuthorization> CREATOR =
            new Creator<DSSigningApiPaymentAuthorization>() {
                @Override
                public DSSigningApiPaymentAuthorization createFromParcel(Parcel in) {
                    return new DSSigningApiPaymentAuthorization(in);
                }

                @Override
                public DSSigningApiPaymentAuthorization[] newArray(int size) {
                    return new DSSigningApiPaymentAuthorization[size];
                }
            };
}
