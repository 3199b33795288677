package com.dalvoza.forklift;

import androidx.loader.content.Loader;

/**
 * A loader to run on the calling thread: of(loader).load() gives its value, start(loader) its
 * result.
 */
public final class ChainLoaders<T> {

    private final Loader<ChainResult<T>> mLoader;

    private ChainLoaders(Loader<ChainResult<T>> loader) {
        mLoader = loader;
    }

    public static <T> ChainLoaders<T> of(Loader<ChainResult<T>> loader) {
        return new ChainLoaders<>(loader);
    }

    public static <T> ForkliftResults<T> start(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return ForkliftResults.of(loader);
    }

    /** Runs the loader; its value, or its exception thrown. */
    public T load() throws ChainLoaderException {
        return ForkliftResults.of(mLoader).get();
    }
}
