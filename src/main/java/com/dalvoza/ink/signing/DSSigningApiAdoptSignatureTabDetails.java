package com.dalvoza.ink.signing;

/**
 * The signature tab that the signer is adopting for; type says whether it takes a signature or
 * initials.
 */
public class DSSigningApiAdoptSignatureTabDetails {
    public String type;
}
