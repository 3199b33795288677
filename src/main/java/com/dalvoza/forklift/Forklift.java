package com.dalvoza.forklift;

import androidx.loader.content.Loader;

/**
 * Runs a loader to its final result on the calling thread, which blocks meanwhile (so not the
 * main thread for loaders that deliver there).
 */
public final class Forklift<T> {

    private final Loader<ChainResult<T>> mLoader;

    private Forklift(Loader<ChainResult<T>> loader) {
        mLoader = loader;
    }

    /** The loader's final result; a cancelled load is thrown, other failures come in the result. */
    public static <T> ChainResult<T> getSync(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        ChainResult<T> result = ChainLoader.runSync(loader, partial -> { });
        if (result.mException instanceof LoadCancelledException) {
            throw (LoadCancelledException) result.mException;
        }
        return result;
    }

    public static <T> Forklift<T> run(Loader<ChainResult<T>> loader) {
        return new Forklift<>(loader);
    }

    /** Runs the loader and returns its final result. */
    public ChainResult<T> sync() throws LoadCancelledException {
        return getSync(mLoader);
    }
}
