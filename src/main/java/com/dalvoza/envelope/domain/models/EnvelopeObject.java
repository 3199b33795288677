package com.dalvoza.envelope.domain.models;

import com.dalvoza.envelope.domain.bizobj.Envelope;

/**
 * Holds the envelope that the app works on in memory (read by EnvelopeProvider); the signing and
 * document screens set it when they open an envelope. Kotlin callers read and write the field,
 * Java and Kotlin callers may also use the setter.
 */
public final class EnvelopeObject {

    public static volatile Envelope currentEnvelope;

    private EnvelopeObject() {
    }

    public static void setCurrentEnvelope(Envelope envelope) {
        currentEnvelope = envelope;
    }
}
