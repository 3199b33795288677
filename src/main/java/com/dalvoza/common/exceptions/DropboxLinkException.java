package com.dalvoza.common.exceptions;

/**
 * A document was given as a Dropbox link instead of as a file. Unchecked through IllegalArgumentException, like
 * the other document loading errors.
 */
public class DropboxLinkException extends IllegalArgumentException {
    public DropboxLinkException(String detailMessage) {
        super(detailMessage);
    }
}
