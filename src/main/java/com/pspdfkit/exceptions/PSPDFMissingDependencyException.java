/*
 * Subclass of PSPDFException, hence unchecked; its four constructors mirror the base ones, so
 * message-only, cause-only or combined forms all reach RuntimeException.
 */
package com.pspdfkit.exceptions;

/**
 * May be thrown when a required library dependency is missing.
 */
public class PSPDFMissingDependencyException extends PSPDFException {
    public PSPDFMissingDependencyException() {
        super();
    }

    public PSPDFMissingDependencyException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFMissingDependencyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * With only a cause, the message becomes the cause's toString().
     */
    public PSPDFMissingDependencyException(Throwable throwable) {
        super(throwable);
    }
}
