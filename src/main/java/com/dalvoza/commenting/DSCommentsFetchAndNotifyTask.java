/*
 * Runs one background fetch of a comment announced by a received message, using the envelope id
 * and comment id that message carries, and hands the full comment to the notification center on
 * the UI thread.
 */
package com.dalvoza.commenting;

import android.os.AsyncTask;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.ExtensionsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainLoaders;
import com.dalvoza.forklift.LoadCancelledException;
import com.dalvoza.ink.NotificationCenterActivity;
import com.dalvoza.ink.utils.Logger;

import java.lang.ref.WeakReference;

public class DSCommentsFetchAndNotifyTask extends AsyncTask<Void, Void, DSCommentingMessageModel>
{
    private static final String TAG = DSCommentsFetchAndNotifyTask.class.getSimpleName();
    private DSCommentingMessageModel mReceivedMessage;
    private WeakReference<DSActivity> mWeakReference;

    public DSCommentsFetchAndNotifyTask(DSActivity activity,
                                        DSCommentingMessageModel message)
    {
        this.mWeakReference = new WeakReference<>(activity);
        this.mReceivedMessage = message;
    }

    @Override
    protected DSCommentingMessageModel doInBackground(Void... params)
    {
        Logger.d(TAG, "Started to fetch the comment...");
        User user = DSApplication.getInstance().getCurrentUser();
        // With no signed-in user there is no fetch, and onPostExecute then logs that it cannot
        // handle the result.
        if (user == null) return null;
        ExtensionsManager extensionsManager = DataAccessFactory.getFactory().extensionsManager(false);
        try
        {
            // The loader chain's result is returned directly; a cancelled or failed chain is
            // logged below and the task yields null.
            return ChainLoaders.start(extensionsManager.fetchEnvelopeCommentById(user, user.getAccountID(), mReceivedMessage.envelopeId, mReceivedMessage.id)).getResult();
        }
        catch (LoadCancelledException e)
        {
            Logger.e(TAG, "LoadCancelledException in fetching the comment ", e);
        }
        catch (ChainLoaderException e)
        {
            Logger.e(TAG, "ChainLoaderException in fetching the comment ", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(DSCommentingMessageModel message)
    {
        // Delivers only when the fetch succeeded and the weakly held activity is still alive and
        // is a NotificationCenterActivity. A cleared reference yields null, which fails
        // instanceof, so a destroyed activity is skipped.
        DSActivity activity = mWeakReference.get();
        // deliver comment to fragment on UI thread
        if (message != null && activity instanceof NotificationCenterActivity)
        {
            Logger.d(TAG, "Starting parse and insertion into list...");
            ((NotificationCenterActivity) activity).deliverCommentToFragment(message);
        }
        else
        {
            Logger.e(TAG, "Cannot handle fetched comment");
        }
    }
}
