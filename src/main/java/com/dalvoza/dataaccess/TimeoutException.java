package com.dalvoza.dataaccess;

/**
 * The server did not answer within the read timeout.
 */
public class TimeoutException extends DataProviderException {

    private static final long serialVersionUID = 1L;

    public TimeoutException(String message) {
        super(message);
    }
}
