package com.dalvoza.forklift;

/**
 * A load of a {@link ChainLoader} chain failed, or gave no result.
 */
public class ChainLoaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ChainLoaderException() {
        super();
    }

    public ChainLoaderException(String message) {
        super(message);
    }

    public ChainLoaderException(Throwable cause) {
        super(cause);
    }

    public ChainLoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
