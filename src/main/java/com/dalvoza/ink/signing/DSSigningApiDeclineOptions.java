package com.dalvoza.ink.signing;

import java.io.Serializable;

/**
 * The decline choices that the signing page offers, as its JavaScript API reports them;
 * serializable so that it can travel in an intent to the confirm-signer screen.
 */
public class DSSigningApiDeclineOptions implements Serializable {
    /** The reasons to pick from; null when the page offers none. */
    public String[] reasonChoices;
    public boolean reasonIsRequired;
    public boolean canUseOwnReason;
    public boolean canWithdrawConsent;
}
