package com.dalvoza.forklift;

import android.content.Context;

import androidx.loader.content.Loader;

/**
 * A {@link ChainLoader} that a manager hands out as such; it loads in the background like every
 * ChainLoader.
 */
public abstract class AsyncChainLoader<T> extends ChainLoader<T> {

    public AsyncChainLoader(Context context) {
        super(context);
    }

    public AsyncChainLoader(Context context, Loader<ChainResult<T>> fallback) {
        super(context, fallback);
    }
}
