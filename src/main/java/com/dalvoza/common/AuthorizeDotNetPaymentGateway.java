/*
 * A payment gateway variant with no state of its own. It reports its gateway type and offers
 * credit card as its sole payment method, so parceling writes and reads nothing.
 */
package com.dalvoza.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AuthorizeDotNetPaymentGateway extends PaymentGateway {
    public static final String GATEWAY_TAG = "authorizedotnet";

    /**
     * Lets Android rebuild instances from a Parcel. The Parcel constructor reads nothing because
     * writeToParcel writes nothing, so both must change together if fields are added.
     */
    public static final Parcelable.Creator<AuthorizeDotNetPaymentGateway> CREATOR = new Parcelable.Creator<AuthorizeDotNetPaymentGateway>() {
        @Override
        public AuthorizeDotNetPaymentGateway createFromParcel(Parcel in) {
            return new AuthorizeDotNetPaymentGateway(in);
        }

        @Override
        public AuthorizeDotNetPaymentGateway[] newArray(int size) {
            return new AuthorizeDotNetPaymentGateway[size];
        }
    };

    public AuthorizeDotNetPaymentGateway() {
    }

    @Override
    public PaymentGatewayType getType() {
        return PaymentGatewayType.AUTHORIZEDOTNET;
    }

    @Override
    ArrayList<String> getSupportedPaymentMethods() {
        // A new list is built on every call, so a caller that edits the result affects no one
        // else.
        final ArrayList<String> supportedPaymentMethods = new ArrayList<>();
        supportedPaymentMethods.add("creditcard");
        return supportedPaymentMethods;
    }

    // region Parcelable boilerplate
    protected AuthorizeDotNetPaymentGateway(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    // endregion
}
