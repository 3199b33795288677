package com.dalvoza.ink.signing;

/**
 * The argument of the signing page's decline call, sent as JSON: the signer's reason and whether
 * the signer withdraws consent to do business electronically.
 */
public class DSSigningApiDeclineRequest {
    public String reason;
    public boolean consentWithdrawn;
}
