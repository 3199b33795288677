package com.pspdfkit.exceptions;

/**
 * This is the base class for the library's runtime exceptions.
 */
public class PSPDFException extends RuntimeException {
    /**
     * Extends RuntimeException, so methods that throw it need not declare it.
     */
    public PSPDFException() {
        super();
    }

    public PSPDFException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFException(Throwable throwable) {
        super(throwable);
    }
}
