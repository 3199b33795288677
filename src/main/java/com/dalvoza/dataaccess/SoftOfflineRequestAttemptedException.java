package com.dalvoza.dataaccess;

/**
 * A request was refused without being sent because the app is in offline mode.
 */
public class SoftOfflineRequestAttemptedException extends DataProviderException {

    private static final long serialVersionUID = 1L;

    public SoftOfflineRequestAttemptedException(String message) {
        super(message);
    }
}
