// Stand-in for com.paypal.android.sdk.payments.PaymentConfirmation (PayPal Android SDK; no registry here
// serves it). PayPal is not rebuilt and is never available here, so no confirmation is ever produced by it;
// the type only carries a proof of payment to the screens that read one.
package com.paypal.android.sdk.payments;

public final class PaymentConfirmation {
    private final String environment;
    private final ProofOfPayment proofOfPayment;

    public PaymentConfirmation(String environment, ProofOfPayment proofOfPayment) {
        this.environment = environment;
        this.proofOfPayment = proofOfPayment;
    }

    public String getEnvironment() {
        return environment;
    }

    public ProofOfPayment getProofOfPayment() {
        return proofOfPayment;
    }
}
