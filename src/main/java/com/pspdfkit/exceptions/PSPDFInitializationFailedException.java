/*
 * Unchecked exception derived from PSPDFException; its constructors only pass the message and
 * cause upward, so code catching PSPDFException also receives it.
 */
package com.pspdfkit.exceptions;

/**
 * May be thrown when the PSPDFKit library could not initialize.
 */
public class PSPDFInitializationFailedException extends PSPDFException {
    public PSPDFInitializationFailedException() {
        super();
    }

    public PSPDFInitializationFailedException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Keeping the cause preserves the underlying stack trace.
     */
    public PSPDFInitializationFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFInitializationFailedException(Throwable throwable) {
        super(throwable);
    }
}
