package com.dalvoza.common;

import android.os.AsyncTask;

import app.envelope.AppLog;

import java.lang.ref.WeakReference;

/**
 * Background work started by a screen: doWork runs off the main thread, didWork gets its result
 * on the main thread, or handleException what doWork threw. The screen shows its progress indicator meanwhile unless the task says
 * otherwise. A task that does not outlive a configuration change drops its result when its
 * screen is gone by the time the work ends.
 */
public abstract class DSActivityTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = DSActivityTask.class.getSimpleName();
    private final WeakReference<DSActivity> mActivity;
    private Exception mException;

    public DSActivityTask(DSActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /** The screen that started the task, or null once it is gone. */
    protected DSActivity getActivity() {
        return mActivity.get();
    }

    protected boolean shouldDisplayProgressDialog() {
        return true;
    }

    public boolean shouldRetainAcrossConfigurationChange() {
        return true;
    }

    protected abstract Result doWork(Params... params) throws Exception;

    protected abstract void didWork(Result result);

    /** doWork failed; the failure is logged unless a task shows it. */
    protected void handleException(Exception e) {
        AppLog.logErrorThrowable(TAG, "Background work failed", e);
    }

    @Override
    protected void onPreExecute() {
        DSActivity activity = getActivity();
        if (activity != null && shouldDisplayProgressDialog()) {
            activity.showProgress();
        }
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doWork(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        DSActivity activity = getActivity();
        boolean screenGone = activity == null || activity.isFinishing() || activity.isDestroyed();
        if (activity != null && shouldDisplayProgressDialog()) {
            activity.dismissProgress();
        }
        if (screenGone && !shouldRetainAcrossConfigurationChange()) {
            return;
        }
        if (mException != null) {
            handleException(mException);
        } else {
            didWork(result);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        DSActivity activity = getActivity();
        if (activity != null && shouldDisplayProgressDialog()) {
            activity.dismissProgress();
        }
    }
}
