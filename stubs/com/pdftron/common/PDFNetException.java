// Stand-in for PDFTron's com.pdftron.common.PDFNetException (PDFNet SDK, not served by any
// registry): the checked exception that the PDF calls declare.
package com.pdftron.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }
}
