package com.dalvoza.ink;

import com.dalvoza.common.DSDialogFragment;

/**
 * Base dialog fragment typed by the class passed to the constructor.
 */
public abstract class TypedDialogFragment<T> extends DSDialogFragment<T> {
    /**
     * Passes the class token straight through to DSDialogFragment.
     */
    public TypedDialogFragment(Class<T> type) {
        super(type);
    }

    /**
     * Called by the host once the login environment may have changed, so the fragment can bring
     * its stored host in line with it.
     */
    public abstract void refreshEnvironment();
}
