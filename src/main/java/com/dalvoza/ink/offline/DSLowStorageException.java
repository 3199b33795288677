package com.dalvoza.ink.offline;

import java.io.IOException;

/**
 * Thrown by the download client when a download would not fit in the device's free storage. The
 * message is the text shown to the user.
 */
public class DSLowStorageException extends IOException {
    public DSLowStorageException(String userNotification) {
        super(userNotification);
    }
}
