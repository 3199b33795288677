package com.dalvoza.envelope.domain.models;

/**
 * Holds the lock of the envelope that is being edited (read by EnvelopeLockProvider); the sending
 * screens set it when they lock an envelope. Kotlin callers read and write the field, or use the
 * setter.
 */
public final class EnvelopeLockObject {

    public static volatile EnvelopeLockResponseModel currentEnvelopeLock;

    private EnvelopeLockObject() {
    }

    public static void setCurrentEnvelopeLock(EnvelopeLockResponseModel lock) {
        currentEnvelopeLock = lock;
    }
}
