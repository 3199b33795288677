package com.dalvoza.forklift;

import androidx.loader.content.Loader;

/**
 * Runs a loader to its final result on the calling thread.
 */
public final class ForkliftUtils {

    private ForkliftUtils() {
    }

    public static <T> ForkliftResults<T> loadSynchronously(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return ForkliftResults.of(loader);
    }
}
