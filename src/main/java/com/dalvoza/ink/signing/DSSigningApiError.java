package com.dalvoza.ink.signing;

/**
 * A failure that the signing page reports with a message only.
 */
public class DSSigningApiError {
    public String value;
}
