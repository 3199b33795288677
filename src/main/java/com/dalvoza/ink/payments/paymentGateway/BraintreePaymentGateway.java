/*
 * Describes a stateless gateway whose only supported payment method is "creditcard".
 * PaymentGatewayFactory returns it when the lowercased gateway name equals GATEWAY_TAG.
 */
package com.dalvoza.ink.payments.paymentGateway;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BraintreePaymentGateway extends PaymentGateway {
    public static final String GATEWAY_TAG = "braintree";

    @Override
    public GatewayType getType() {
        return GatewayType.BRAINTREE;
    }

    @Override
    ArrayList<String> getSupportedPaymentMethods() {
        // A fresh list is built on each call, so a caller's changes to it never affect later
        // checks. The contains check in isPaymentMethodSupported is case-sensitive.
        ArrayList<String> paymentMethods = new ArrayList<>();
        paymentMethods.add("creditcard");
        return paymentMethods;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BraintreePaymentGateway() { }

    /**
     * Reads nothing, matching the empty writeToParcel.
     */
    protected BraintreePaymentGateway(Parcel in) {
    }

    public static final Parcelable.Creator<BraintreePaymentGateway> CREATOR = new Parcelable.Creator<BraintreePaymentGateway>() {
        @Override
        public BraintreePaymentGateway createFromParcel(Parcel source) {
            return new BraintreePaymentGateway(source);
        }

        @Override
        public BraintreePaymentGateway[] newArray(int size) {
            return new BraintreePaymentGateway[size];
        }
    };
}
