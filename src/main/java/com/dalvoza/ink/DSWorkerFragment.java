/*
 * Runs one loader for its host and survives configuration changes by being retained. load stores
 * the loader id and wraps the caller's callbacks, and onAttach starts or resumes the loader under
 * that id, so load is expected before attachment. When the data arrives, the caller's callback
 * receives it first, the loader is destroyed, and the host is then told through IWork.workFinished
 * on a later pass of the message loop.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.common.DSFragment;

/**
 * A retained fragment that runs a loader and reports to its host when the work is finished.
 */
public class DSWorkerFragment extends DSFragment<DSWorkerFragment.IWork> {
    public static final String TAG = DSWorkerFragment.class.getSimpleName();
    /**
     * Retention keeps this wrapper and the id across activity recreation, so a reattached fragment
     * resumes the same loader.
     */
    private LoaderManager.LoaderCallbacks mLoaderCallback;
    private int mLoaderId;

    public static DSWorkerFragment newInstance() {
        return new DSWorkerFragment();
    }

    public DSWorkerFragment() {
        // Required empty public constructor
        super(IWork.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Calling load again replaces the id and wrapper; the caller's callbacks are captured by the
     * wrapper and reached only through it.
     */
    public void load(final LoaderManager.LoaderCallbacks lc, int id) {
        mLoaderId = id;
        mLoaderCallback = new LoaderManager.LoaderCallbacks() {

            public Loader onCreateLoader(int id, Bundle args) {
                return lc.onCreateLoader(id, args);
            }

            public void onLoadFinished(Loader loader, Object data) {
                lc.onLoadFinished(loader, data);
                // The Handler binds to the calling thread's looper, so the host is notified after
                // destroyLoader below has run and this callback has returned; the null check
                // covers a host that detached meanwhile.
                new Handler().post(new Runnable() {

                    public void run() {
                        if (getInterface() != null) {
                            getInterface().workFinished(DSWorkerFragment.this, mLoaderId);
                        }
                    }
                });
                getLoaderManager().destroyLoader(mLoaderId);
            }

            public void onLoaderReset(Loader loader) {
                lc.onLoaderReset(loader);
            }

        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        startOrResumeLoader(mLoaderId);
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        return mLoaderCallback;
    }

    /**
        * Implemented by the host of this fragment to be told when the
        * loader's work is finished.
        */
    public interface IWork {

        void workFinished(DSWorkerFragment fragment, int loaderId);
    }
}
