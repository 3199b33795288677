package com.dalvoza.restapi.models;

/**
 * A payment method of a payment tab as the server answers it: the gateway that takes the payment
 * ("stripe", "braintree", "elavon", "authorizedotnet", ...), the method's type ("creditcard",
 * "bankaccount", ...) and, for Stripe, its publishable key. PaymentGatewayFactory.createGateway
 * builds the gateway from it.
 */
public class PaymentMethodModel {

    public String paymentGateway;
    public String type;
    public String stripePublishableKey;
}
