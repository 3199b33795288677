/*
 * A stateless payment gateway variant that reports its own gateway type and supports only credit
 * card payments. It writes no data when parceled.
 */
package com.dalvoza.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BraintreePaymentGateway extends PaymentGateway {
    public static final String GATEWAY_TAG = "braintree";

    /**
     * Rebuilds instances through the Parcel constructor. That constructor reads nothing, matching
     * the empty writeToParcel; any field added later has to be written and read in the same order.
     */
    public static final Parcelable.Creator<BraintreePaymentGateway> CREATOR = new Parcelable.Creator<BraintreePaymentGateway>() {
        @Override
        public BraintreePaymentGateway createFromParcel(Parcel in) {
            return new BraintreePaymentGateway(in);
        }

        @Override
        public BraintreePaymentGateway[] newArray(int size) {
            return new BraintreePaymentGateway[size];
        }
    };

    public BraintreePaymentGateway() {
        super();
    }

    @Override
    public PaymentGatewayType getType() {
        return PaymentGatewayType.BRAINTREE;
    }

    @Override
    ArrayList<String> getSupportedPaymentMethods() {
        // A fresh list is returned on each call.
        final ArrayList<String> supportedPaymentMethods = new ArrayList<>();
        supportedPaymentMethods.add("creditcard");
        return supportedPaymentMethods;
    }

    // region Parcelable boilerplate
    protected BraintreePaymentGateway(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    // endregion
}
