package com.dalvoza.forklift;

import androidx.loader.content.Loader;

/**
 * The final result of a loader run to its end on the calling thread (which blocks meanwhile).
 * The factories below are the several names the app calls this by; all do the same.
 */
public class ForkliftResults<T> extends ChainResult<T> {

    private ForkliftResults(ChainResult<T> result) {
        super(result);
    }

    private static <T> ForkliftResults<T> run(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return new ForkliftResults<>(Forklift.getSync(loader));
    }

    public static <T> ForkliftResults<T> of(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    public static <T> ForkliftResults<T> from(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    public static <T> ForkliftResults<T> execute(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    public static <T> ForkliftResults<T> loadSync(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    public static <T> ForkliftResults<T> getResult(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    public static <T> ForkliftResults<T> load(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    public static <T> ForkliftResults<T> resultOf(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    public static <T> ForkliftResults<T> wrap(Loader<ChainResult<T>> loader) throws LoadCancelledException {
        return run(loader);
    }

    /** The value, or the load's exception thrown. */
    public T getValue() throws ChainLoaderException {
        return get();
    }

    /** The value, or the load's exception thrown. */
    public T getOrThrow() throws ChainLoaderException {
        return get();
    }
}
