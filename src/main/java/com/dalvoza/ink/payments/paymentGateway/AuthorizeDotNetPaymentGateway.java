/*
 * Describes a stateless gateway that supports only credit card payments. PaymentGatewayFactory
 * creates it when the tag matches, and it goes through a Parcel as an empty payload that CREATOR
 * turns back into a new instance.
 */
package com.dalvoza.ink.payments.paymentGateway;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AuthorizeDotNetPaymentGateway extends PaymentGateway {
    /**
     * Compared with the lowercased gateway name, so it must stay lowercase.
     */
    public static final String GATEWAY_TAG = "authorizedotnet";

    @Override
    public GatewayType getType() {
        return GatewayType.AUTHORIZEDOTNET;
    }

    @Override
    ArrayList<String> getSupportedPaymentMethods() {
        ArrayList<String> paymentMethods = new ArrayList<>();
        paymentMethods.add("creditcard");
        return paymentMethods;
    }

    /**
     * Nothing to write, since the class has no fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public AuthorizeDotNetPaymentGateway() { }

    protected AuthorizeDotNetPaymentGateway(Parcel in) {
    }

    public static final Parcelable.Creator<AuthorizeDotNetPaymentGateway> CREATOR = new Parcelable.Creator<AuthorizeDotNetPaymentGateway>() {
        @Override
        public AuthorizeDotNetPaymentGateway createFromParcel(Parcel source) {
            return new AuthorizeDotNetPaymentGateway(source);
        }

        @Override
        public AuthorizeDotNetPaymentGateway[] newArray(int size) {
            return new AuthorizeDotNetPaymentGateway[size];
        }
    };
}
