package com.dalvoza.ink.signing;

/**
 * Sent by the signing page whenever the signer becomes able, or no longer able, to finish.
 */
public class DSSigningApiCanFinishChanged {
    public boolean canFinish;
}
