package com.dalvoza.ink.utils;

import com.dalvoza.bizobj.Envelope;

import app.envelope.EnvelopeUtils2;

/**
 * The envelope checks of the older sending and correcting screens, under their older names. Each
 * one hands on to the form that the newer screens use (EnvelopeUtils2, Envelope).
 */
public final class EnvelopeUtils {

    private EnvelopeUtils() {
    }

    /**
     * True when no signer is left who can act on the corrected envelope, so a correction is resent
     * as it stands.
     */
    public static boolean hasOnlyCorrectAllowedSigners(Envelope envelope) {
        return EnvelopeUtils2.hasNoActiveSigners(envelope);
    }

    /** True when the envelope holds tags that the app cannot edit. */
    public static boolean hasUnSupportedTags(Envelope envelope) {
        return envelope.hasUnsupportedTabs();
    }

    /** True when every signer and in-person signer has at least one tag. */
    public static boolean hasAllSignersHaveTags(Envelope envelope) {
        return EnvelopeUtils2.allSignersHaveTabs(envelope);
    }
}
