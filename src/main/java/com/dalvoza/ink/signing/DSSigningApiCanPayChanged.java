package com.dalvoza.ink.signing;

/**
 * Sent by the signing page ("needsPaymentChanged") whenever the signer comes to need a payment,
 * or no longer needs one, with the details of each payment and whether a bank account still
 * waits on its verification.
 */
public class DSSigningApiCanPayChanged {
    public boolean needsPayment;
    public boolean verificationPending;
    public DSSigningApiPayment[] paymentDetails;

    public boolean isVerificationPending() {
        return verificationPending;
    }
}
