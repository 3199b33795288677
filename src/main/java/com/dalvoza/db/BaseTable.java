package com.dalvoza.db;

import android.content.Context;

/**
 * Base of the database managers: each stands in front of a fallback manager (the REST server)
 * and answers from the local database where it may.
 *
 * @param <T> the manager interface that the table and its fallback implement
 */
public abstract class BaseTable<T> {

    protected final Context m_Context;

    /** The manager that answers what the database does not hold. */
    protected final T m_Fallback;

    /** Whether reads may answer from the database before (or instead of) the fallback. */
    protected final boolean m_AllowReadCached;

    protected BaseTable(Context context, T fallback, boolean allowReadCached) {
        m_Context = context;
        m_Fallback = fallback;
        m_AllowReadCached = allowReadCached;
    }
}
