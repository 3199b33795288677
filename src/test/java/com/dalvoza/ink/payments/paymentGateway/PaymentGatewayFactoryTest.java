/*
 * Tests the gateway factory with models built by method(), where the gateway name, payment type
 * and publishable key decide which gateway comes back, if any. A card method named for Stripe
 * should give a Stripe gateway that keeps the key. A bank-account method with an empty key, an
 * unknown name and a null model should each give null.
 */
package com.dalvoza.ink.payments.paymentGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvoza.restapi.models.PaymentMethodModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayFactoryTest {

    /**
     * Sets only the three fields the factory is tested on, and leaves every other field of the
     * model at its default.
     */
    private static PaymentMethodModel method(String gateway, String type, String key) {
        PaymentMethodModel model = new PaymentMethodModel();
        model.paymentGateway = gateway;
        model.type = type;
        model.stripePublishableKey = key;
        return model;
    }

    @Test
    public void stripeCardBuildsAStripeGatewayWithTheServersKey() {
        PaymentGateway gateway = PaymentGatewayFactory.createGateway(method("Stripe", "creditcard", "pk_test_1"));
        assertEquals(PaymentGateway.GatewayType.STRIPE, gateway.getType());
        // The cast holds only because the type check above passed. getPublishableKey must return
        // the exact key taken from the model.
        assertEquals("pk_test_1", ((StripePaymentGateway) gateway).getPublishableKey());
    }

    @Test
    public void stripeBankAccountWithoutAKeyHasNoGateway() {
        assertNull(PaymentGatewayFactory.createGateway(method("stripe", "bankaccount", "")));
    }

    @Test
    public void otherGatewaysByNameAndUnknownOnesNone() {
        assertEquals(PaymentGateway.GatewayType.ELAVON, PaymentGatewayFactory.createGateway(method("Elavon", "creditcard", null)).getType());
        // The name is taken from the gateway class's own tag constant, so this case follows
        // whatever that constant holds.
        assertEquals(PaymentGateway.GatewayType.BRAINTREE, PaymentGatewayFactory.createGateway(method(BraintreePaymentGateway.GATEWAY_TAG, "creditcard", null)).getType());
        assertNull(PaymentGatewayFactory.createGateway(method("paypal", "creditcard", null)));
        // A null method is expected to give null rather than throw.
        assertNull(PaymentGatewayFactory.createGateway(null));
    }
}
