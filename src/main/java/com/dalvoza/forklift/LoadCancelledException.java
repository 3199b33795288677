package com.dalvoza.forklift;

/**
 * The load was cancelled (or its thread interrupted) before it gave a result.
 */
public class LoadCancelledException extends ChainLoaderException {

    private static final long serialVersionUID = 1L;

    public LoadCancelledException() {
        super("Load cancelled");
    }
}
