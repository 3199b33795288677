/*
 * Describes a gateway that supports three payment methods and holds a publishable key taken from
 * the payment method. PaymentGatewayFactory passes the key to the public constructor, and
 * writeToParcel and the Parcel constructor carry it as one string, so the two must stay in step.
 */
package com.dalvoza.ink.payments.paymentGateway;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StripePaymentGateway extends PaymentGateway {
    public static final String GATEWAY_TAG = "stripe";
    /**
     * May be null or empty, because the factory builds this gateway for "creditcard" methods even
     * without a key.
     */
    private String mPublishableKey;

    @Override
    public GatewayType getType() {
        return GatewayType.STRIPE;
    }

    @Override
    ArrayList<String> getSupportedPaymentMethods() {
        ArrayList<String> paymentMethods = new ArrayList<>();
        paymentMethods.add("creditcard");
        paymentMethods.add("bankaccount");
        paymentMethods.add("androidpay");
        return paymentMethods;
    }

    public StripePaymentGateway(String pubKey){
        mPublishableKey = pubKey;
    }

    public String getPublishableKey() {
        return mPublishableKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPublishableKey);
    }

    protected StripePaymentGateway(Parcel in) {
        // Reads in the same order that writeToParcel writes.
        this.mPublishableKey = in.readString();
    }

    public static final Parcelable.Creator<StripePaymentGateway> CREATOR = new Parcelable.Creator<StripePaymentGateway>() {
        @Override
        public StripePaymentGateway createFromParcel(Parcel source) {
            return new StripePaymentGateway(source);
        }

        @Override
        public StripePaymentGateway[] newArray(int size) {
            return new StripePaymentGateway[size];
        }
    };
}
