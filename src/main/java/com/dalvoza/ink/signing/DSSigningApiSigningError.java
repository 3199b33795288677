package com.dalvoza.ink.signing;

/**
 * An error that the signing page reports: the dialog title and message to show, and whether the
 * page should be reloaded or the signer sent to another address afterwards.
 */
public class DSSigningApiSigningError {
    public String title;
    public String errorMessage;
    public boolean reload;
    public String redirectUrl;
}
