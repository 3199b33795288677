/*
 * Runtime exception under PSPDFException carrying an optional message and cause; it needs no
 * throws clause, and a catch of the base class also catches it.
 */
package com.pspdfkit.exceptions;

/** Exception signaling the provided layout is invalid. */
public class PSPDFInvalidLayoutException extends PSPDFException {
    public PSPDFInvalidLayoutException() {
        super();
    }

    public PSPDFInvalidLayoutException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFInvalidLayoutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFInvalidLayoutException(Throwable throwable) {
        super(throwable);
    }
}
