package com.pspdfkit.exceptions;

import java.io.IOException;

/**
 * May be thrown when a signature is invalid.
 */
public class PSPDFInvalidSignatureException extends IOException {

    /**
     * Checked as an IOException, unlike the PSPDFException subclasses.
     */
    public PSPDFInvalidSignatureException() {
        super();
    }

    public PSPDFInvalidSignatureException(String detailMessage) {
        super(detailMessage);
    }
}
