/*
 * Checks which payment type strings two gateways accept. The Elavon gateway takes only exactly
 * "creditcard" (case matters), and the Stripe gateway also takes "bankaccount" but not null.
 */
package com.dalvoza.ink.payments.paymentGateway;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PaymentGatewayTest {
    @Test
    public void elavonTakesCardsOnly() {
        PaymentGateway gateway = new ElavonPaymentGateway();
        assertTrue(gateway.isPaymentMethodSupported("creditcard"));
        assertFalse(gateway.isPaymentMethodSupported("bankaccount"));
        assertFalse(gateway.isPaymentMethodSupported("CreditCard"));
    }

    @Test
    public void stripeAlsoTakesBankAccounts() {
        PaymentGateway gateway = new StripePaymentGateway("pk");
        assertTrue(gateway.isPaymentMethodSupported("bankaccount"));
        assertFalse(gateway.isPaymentMethodSupported(null));
    }
}
