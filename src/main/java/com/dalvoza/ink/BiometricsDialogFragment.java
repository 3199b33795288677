package com.dalvoza.ink;

/**
 * The biometric check that a screen opened from outside (a deep link) waits for before it goes on.
 */
public final class BiometricsDialogFragment {

    /** Told when the biometric check has passed or is not needed, so the screen goes on. */
    public interface Listener {
        void continueWithoutBiometrics();
    }

    private BiometricsDialogFragment() {
    }
}
