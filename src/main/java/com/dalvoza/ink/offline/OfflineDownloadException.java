package com.dalvoza.ink.offline;

/**
 * Why an envelope could not be taken offline; the code tells the download worker which message
 * and status to record.
 */
public class OfflineDownloadException extends Exception {
    private final int mErrorCode;

    public OfflineDownloadException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
