/*
 * Turns a string map that describes a payment method into a Stripe or PayPal gateway, choosing the
 * class from the gateway entry and checking the key that class needs.
 */
package com.dalvoza.common;

import java.util.HashMap;

public class PaymentGatewayFactory {

  public static final String PARAM_GATEWAY = "paymentGateway";
  public static final String PARAM_TYPE = "type";

  public static PaymentGateway buildPaymentGateway(HashMap<String, String> paymentMethod) {
    PaymentGateway paymentGateway = null;

    // Null or empty input returns null before any entry is read.
    if (paymentMethod == null || paymentMethod.isEmpty()) {
      return null;
    }

    String type = paymentMethod.get(PARAM_TYPE);
    String gatewayType = paymentMethod.get(PARAM_GATEWAY);
    // Switching on a null string throws NullPointerException, so a non-empty map must carry the
    // gateway entry; an unrecognized value falls through and returns null.
    switch (gatewayType)
    {
      case StripePaymentGateway.GATEWAY_TAG:
        // A creditcard type is accepted even without a publishable key, and in that case the
        // gateway holds a null key.
        if (type.equals("creditcard") ||
                (paymentMethod.get(StripePaymentGateway.STRIPE_PUBLISHABLE_KEY) != null
                        && !paymentMethod.get(StripePaymentGateway.STRIPE_PUBLISHABLE_KEY).isEmpty())) {
          paymentGateway = new StripePaymentGateway(paymentMethod.get(StripePaymentGateway.STRIPE_PUBLISHABLE_KEY));
        }
        break;

      case PaypalPaymentGateway.GATEWAY_TAG:
        // PayPal needs a non-empty client id; otherwise null is returned.
        if ((paymentMethod.get(PaypalPaymentGateway.PAYPAL_CLIENT_ID) != null &&
                !paymentMethod.get(PaypalPaymentGateway.PAYPAL_CLIENT_ID).isEmpty())) {
          paymentGateway = new PaypalPaymentGateway(paymentMethod.get(PaypalPaymentGateway.PAYPAL_CLIENT_ID));
        }
        break;
    }

    return paymentGateway;
  }

}
