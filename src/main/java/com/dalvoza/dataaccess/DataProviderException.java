package com.dalvoza.dataaccess;

import com.dalvoza.forklift.ChainLoaderException;

/**
 * Thrown when a data provider (the local database or the REST server) cannot give or take the
 * data that was asked of it. It is a ChainLoaderException, so loaders deliver it as their error.
 */
public class DataProviderException extends ChainLoaderException {

    private static final long serialVersionUID = 1L;

    public DataProviderException() {
        super();
    }

    public DataProviderException(String message) {
        super(message);
    }

    public DataProviderException(Throwable cause) {
        super(cause);
    }

    public DataProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
