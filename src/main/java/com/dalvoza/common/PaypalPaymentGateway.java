/*
 * PayPal gateway that holds one client id string and sends it through a Parcel, with CREATOR
 * rebuilding it on the other side. The id is the only state and can be replaced after
 * construction.
 */
package com.dalvoza.common;

import android.os.Parcel;
import android.os.Parcelable;

public class PaypalPaymentGateway extends PaymentGateway {

    public static final String GATEWAY_TAG = "paypal";

    /**
     * Map key the factory reads the client id from; it is separate from the field that holds the
     * id.
     */
    public static final String PAYPAL_CLIENT_ID = "paypalClientId";
    private String mPaypalClientId;

    public PaypalPaymentGateway(String paypalClientId) {
        this.mPaypalClientId = paypalClientId;
    }

    /**
     * Reads the single string that writeToParcel writes; the two must keep the same order if
     * fields are added.
     */
    protected PaypalPaymentGateway(Parcel in) {
        this.mPaypalClientId = in.readString();
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PaypalPaymentGateway> CREATOR = new Creator<PaypalPaymentGateway>() {
        @Override
        public PaypalPaymentGateway createFromParcel(Parcel in) {
            return new PaypalPaymentGateway(in);
        }

        @Override
        public PaypalPaymentGateway[] newArray(int size) {
            return new PaypalPaymentGateway[size];
        }
    };

    @Override
    public PaymentGatewayType getType() {
        return PaymentGatewayType.PAYPAL;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPaypalClientId);
    }

    public String getPaypalClientId() {
        return mPaypalClientId;
    }

    public void setPaypalClientId(String paypalClientId) {
        this.mPaypalClientId = paypalClientId;
    }
}
