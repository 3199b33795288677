package com.dalvoza.ink.models;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.dalvoza.common.ResumableLoader;

/**
 * Base model that forwards loader requests to the given ResumableLoader and holds a context until
 * destroy().
 */
public abstract class ViewModel implements ResumableLoader {

    private Context mContext;
    private ResumableLoader mResumableLoader;

    protected ViewModel(final Context context, final ResumableLoader resumableLoader,
                        final Bundle savedInstanceState) {
        // Only the application context is kept, so the activity is not retained. setContext() can
        // still swap in any context.
        this.mContext = context.getApplicationContext();
        this.mResumableLoader = resumableLoader;
        // Called from the constructor, before subclass field initializers run, so restoreFrom()
        // must not rely on subclass fields.
        if (savedInstanceState != null) {
            restoreFrom(savedInstanceState);
        }
    }

    public abstract void saveTo(Bundle outState);

    public abstract void restoreFrom(Bundle savedState);

    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id, LoaderManager loaderManager) {
        return null;
    }

    @Override
    public void startOrResumeLoader(int id) {
        // Does nothing after destroy() or when no loader was given.
        if (mResumableLoader != null) {
            mResumableLoader.startOrResumeLoader(id);
        }
    }

    public void destroy() {
        mContext = null;
        mResumableLoader = null;
    }

    /**
     * Replaces the context associated with this ViewModel.
     *
     * @param context new context to be associated with a ViewModel
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     *
     * @return context related to a ViewModel. Note that it may be null, after a call to {@code destroy}.
     */
    public Context getContext() {
        return mContext;
    }

    public abstract void init();
}
