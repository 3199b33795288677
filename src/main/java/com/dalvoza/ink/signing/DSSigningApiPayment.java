package com.dalvoza.ink.signing;

import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.TempPayment;

/**
 * One payment of the signing page, as its "needsPaymentChanged" message reports it in
 * paymentDetails: the payment tab, its status, the total, the line items and the payment methods
 * that the sender allows. TempPayment and PaymentModel build and update the envelope's Payment
 * from it.
 */
public class DSSigningApiPayment {

    public String tabId;
    public String status;
    public String bankName;
    public String paymentOption;
    public Amount total;
    public LineItem[] lineItems;
    public Method[] paymentMethods;

    /**
     * The status as the Payment's enum. The page sends it in camel or snake case ("authComplete",
     * "AUTH_COMPLETE"); it is matched without regard to case or underscores. A missing or unknown
     * status is NEW.
     */
    public Payment.PaymentStatus getStatus() {
        if (status != null) {
            String wanted = status.replace("_", "");
            for (Payment.PaymentStatus value : Payment.PaymentStatus.values()) {
                if (value.name().replace("_", "").equalsIgnoreCase(wanted)) {
                    return value;
                }
            }
        }
        return Payment.PaymentStatus.NEW;
    }

    /**
     * A new Payment for a payment tab that does not hold one yet.
     */
    public Payment buildPayment(boolean required) {
        return new TempPayment(this, required);
    }

    /** The payment's total: its currency code, the amount to show and the amount in base units. */
    public static class Amount {
        public String currency;
        public float displayAmount;
        public long amountInBaseUnit;
    }

    /** One line of the payment as the sender wrote it. */
    public static class LineItem {
        public String name;
        public String itemCode;
        public String description;
        public String quantity;
        public String amount;
    }

    /** A payment method the sender allows: its gateway, its type and, for Stripe, the key. */
    public static class Method {
        public String paymentGateway;
        public String type;
        public String stripePublishableKey;
    }
}
