package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Payment;

/**
 * The paymentDetails of a payment (formula) tab as the REST API answers it; TempPayment is built
 * from it together with its tab. The total and the line items are amounts as the server gives
 * them: base units (e.g. cents) and the text to show.
 */
public class PaymentModel {

    public Payment.PaymentStatus status;
    public String gatewayName;
    public String gatewayDisplayName;
    public String gatewayAccountId;
    public String chargeId;
    public String bankName;
    public String paymentOption;
    public String currencyCode;
    public Amount total;
    public PaymentMethodModel[] paymentMethods;
    public LineItem[] lineItems;

    /** An amount: its value in the currency's base unit, the currency code and its display text. */
    public static class Amount {
        public String amountInBaseUnit;
        public String currency;
        public String displayAmount;
    }

    /** One line of the payment: what is paid for and the tab whose value gives its amount. */
    public static class LineItem {
        public String name;
        public String description;
        public String itemCode;
        public String amountReference;
    }
}
