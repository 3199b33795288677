package com.dalvoza.ink.payments.paymentGateway;

import android.text.TextUtils;

import com.dalvoza.restapi.models.PaymentMethodModel;

public class PaymentGatewayFactory {

    /**
     * Create the PaymentGateway object from the PaymentMethodModel response object.
     *
     * @param paymentMethodModel the payment method describing the gateway
     * @return an instance of the PaymentGateway object represented by paymentMethodModel
     *         null if paymentMethodModel are not correctly configured
     */
    public static PaymentGateway createGateway(PaymentMethodModel paymentMethodModel) {
        // A null model yields no gateway instead of an exception.
        if (paymentMethodModel == null)
            return null;

        // Lowercased so names such as "Stripe" match the lowercase tags; a null gateway name
        // throws NullPointerException here.
        switch (paymentMethodModel.paymentGateway.toLowerCase()) {
            case StripePaymentGateway.GATEWAY_TAG:
                if (!paymentMethodModel.type.equals("creditcard") && TextUtils.isEmpty(paymentMethodModel.stripePublishableKey)) {
                    return null;
                } else {
                    return new StripePaymentGateway(paymentMethodModel.stripePublishableKey);
                }
            case BraintreePaymentGateway.GATEWAY_TAG:
                return new BraintreePaymentGateway();
            // Matched by literal because there is no shared tag constant for it here.
            case "elavon":
                return new ElavonPaymentGateway();
            case AuthorizeDotNetPaymentGateway.GATEWAY_TAG:
                return new AuthorizeDotNetPaymentGateway();
            // Unknown names, including PAYPAL, which has a GatewayType but no case here, return
            // null.
            default:
                return null;
        }
    }
}
