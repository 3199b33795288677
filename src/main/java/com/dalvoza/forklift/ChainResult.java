package com.dalvoza.forklift;

/**
 * One delivery of a chain loader: a value or an error, and how far the load had come.
 * PARTIAL results may be followed by more; a COMPLETE or FAILURE result ends the load.
 */
public class ChainResult<T> {

    public enum ChainLoaderResultSource {
        /** An early value; the load goes on (the cache before the server, a page of a list). */
        PARTIAL,
        /** The final value. */
        COMPLETE,
        /** The load failed; get() throws its exception. */
        FAILURE
    }

    private final T mData;
    final ChainLoaderException mException;
    private final ChainLoaderResultSource mSource;

    protected ChainResult(T data, ChainLoaderException exception, ChainLoaderResultSource source) {
        mData = data;
        mException = exception;
        mSource = source;
    }

    protected ChainResult(ChainResult<T> result) {
        this(result.mData, result.mException, result.mSource);
    }

    public static <T> ChainResult<T> success(T data) {
        return new ChainResult<>(data, null, ChainLoaderResultSource.COMPLETE);
    }

    public static <T> ChainResult<T> partial(T data) {
        return new ChainResult<>(data, null, ChainLoaderResultSource.PARTIAL);
    }

    public static <T> ChainResult<T> error(ChainLoaderException exception) {
        return new ChainResult<>(null, exception, ChainLoaderResultSource.FAILURE);
    }

    /**
     * The value, or the load's exception thrown.
     */
    public T get() throws ChainLoaderException {
        if (mException != null) {
            throw mException;
        }
        return mData;
    }

    /** The value, or the load's exception thrown. */
    public T getResult() throws ChainLoaderException {
        return get();
    }

    /**
     * The value; null when the load failed.
     */
    public T getData() {
        return mData;
    }

    public ChainLoaderResultSource getSource() {
        return mSource;
    }

    boolean isPartial() {
        return mSource == ChainLoaderResultSource.PARTIAL;
    }
}
