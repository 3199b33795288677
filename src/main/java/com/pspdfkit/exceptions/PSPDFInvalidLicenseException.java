package com.pspdfkit.exceptions;

/**
 * May be thrown when the PSPDFKit library has been used without a valid license.
 */
public class PSPDFInvalidLicenseException extends PSPDFException {
    /**
     * Unchecked through PSPDFException; the four constructors mirror those of its parent.
     */
    public PSPDFInvalidLicenseException() {
        super();
    }

    public PSPDFInvalidLicenseException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFInvalidLicenseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFInvalidLicenseException(Throwable throwable) {
        super(throwable);
    }
}
