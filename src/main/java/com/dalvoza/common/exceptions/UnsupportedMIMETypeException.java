package com.dalvoza.common.exceptions;

/**
 * A document's MIME type is not one that can be sent. Unchecked through IllegalArgumentException, like
 * the other document loading errors.
 */
public class UnsupportedMIMETypeException extends IllegalArgumentException {
    public UnsupportedMIMETypeException(String detailMessage) {
        super(detailMessage);
    }
}
