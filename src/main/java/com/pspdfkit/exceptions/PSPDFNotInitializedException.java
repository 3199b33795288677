package com.pspdfkit.exceptions;

/**
 * May be thrown when the PSPDFKit library has not been initialized, but a certain operation required it to be initialized.
 */
public class PSPDFNotInitializedException extends PSPDFException {
    /**
     * Unchecked through PSPDFException, so callers need not declare it; constructors mirror its
     * parent.
     */
    public PSPDFNotInitializedException() {
        super();
    }

    public PSPDFNotInitializedException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFNotInitializedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFNotInitializedException(Throwable throwable) {
        super(throwable);
    }
}
