package com.dalvoza.ink.signing;

/**
 * The signing page's answer to a payment authorization: whether it went through, and the
 * gateway's error code and message when it did not (or when it went through with a warning).
 */
public class DSSigningApiAuthPaymentResponse {
    public boolean success;
    public String errorCode;
    public String error;
}
