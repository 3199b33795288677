package com.dalvoza.common.exceptions;

/**
 * A document is larger than the server accepts. Unchecked through IllegalArgumentException, like
 * the other document loading errors.
 */
public class FileSizeException extends IllegalArgumentException {
    public FileSizeException(String detailMessage) {
        super(detailMessage);
    }
}
