// Stand-in for com.paypal.android.sdk.payments.ProofOfPayment (PayPal Android SDK; no registry here serves
// it). PayPal is not rebuilt: it only carries the ids of a confirmation.
package com.paypal.android.sdk.payments;

public final class ProofOfPayment {
    private final String paymentId;
    private final String transactionId;
    private final String state;

    public ProofOfPayment(String paymentId, String transactionId, String state) {
        this.paymentId = paymentId;
        this.transactionId = transactionId;
        this.state = state;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getState() {
        return state;
    }
}
