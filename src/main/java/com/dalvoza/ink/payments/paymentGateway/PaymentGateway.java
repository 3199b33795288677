package com.dalvoza.ink.payments.paymentGateway;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Base type for a payment gateway and the payment methods it supports.
 */

public abstract class PaymentGateway implements Parcelable{
    public enum GatewayType {
        STRIPE,
        PAYPAL,
        AUTHORIZEDOTNET,
        BRAINTREE,
        ELAVON
    }

    /**
     * Package-private, so only classes in this package can implement or call it; outside callers
     * use isPaymentMethodSupported.
     */
    abstract ArrayList<String> getSupportedPaymentMethods();

    /**Abstract method to determine the gateway type.
     *
     * @return an enum of the type GatewayType corresponding to the current gateway
     */
    public abstract GatewayType  getType();

    /**
     * Checks if a provided payment method is supported by the payment gateway
     *
     * @param paymentMethod The type of payment method to check for support
     * @return  true if the payment method is supported
     *          false if not supported
     */
    public boolean isPaymentMethodSupported(String paymentMethod) {
        // Exact, case-sensitive match: "CreditCard" does not match "creditcard", and null returns
        // false.
        return getSupportedPaymentMethods().contains(paymentMethod);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data carries no file descriptors.
        return 0;
    }
}
