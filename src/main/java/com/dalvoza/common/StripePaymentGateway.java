/*
 * Stripe gateway that holds a publishable key, fixed after construction, and sends it through a
 * Parcel as a single string, with CREATOR rebuilding it.
 */
package com.dalvoza.common;

import android.os.Parcel;
import android.os.Parcelable;

public class StripePaymentGateway extends PaymentGateway {

    public static final String GATEWAY_TAG = "stripe";

    /**
     * Map key the factory reads the publishable key from.
     */
    public static final String STRIPE_PUBLISHABLE_KEY = "stripePublishableKey";
    private String mPublishableKey;

    public StripePaymentGateway(String publishableKey) {
        this.mPublishableKey = publishableKey;
    }

    /**
     * Reads back exactly what writeToParcel writes; the key may be null when the factory built
     * this for a creditcard method without one.
     */
    protected StripePaymentGateway(Parcel in) {
        this.mPublishableKey = in.readString();
    }

    public static final Parcelable.Creator<StripePaymentGateway> CREATOR = new Creator<StripePaymentGateway>() {
        @Override
        public StripePaymentGateway createFromParcel(Parcel in) {
            return new StripePaymentGateway(in);
        }

        @Override
        public StripePaymentGateway[] newArray(int size) {
            return new StripePaymentGateway[size];
        }
    };

    /**
     * Reported as STRIPE for callers that branch on gateway kind.
     */
    @Override
    public PaymentGatewayType getType() {
        return PaymentGatewayType.STRIPE;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPublishableKey);
    }

    public String getPublishableKey() {
        return mPublishableKey;
    }
}
