package com.dalvoza.dataaccess;

/**
 * Told how far a long transfer (an upload, a conversion) has come.
 */
public interface ProgressListener {

    void madeProgress(double progress);
}
