package com.pspdfkit.exceptions;

import java.io.IOException;

/**
 * May be thrown when the library has been asked to decrypt a password protected document,
 * but the password that was used wasn't valid.
 */
public class PSPDFInvalidPasswordException extends IOException {
    /**
     * Extends IOException, not PSPDFException, so callers must catch or declare it.
     */
    public PSPDFInvalidPasswordException() {
        super();
    }

    public PSPDFInvalidPasswordException(String detailMessage) {
        super(detailMessage);
    }
}
