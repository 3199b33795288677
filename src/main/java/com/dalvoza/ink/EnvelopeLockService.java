/*
 * Handles envelope-lock work as an IntentService, choosing the work by the intent action. The
 * delete action removes the lock of the envelope passed in the extra, on behalf of the
 * application's current user, and ignores any failure. The duration update action refreshes the
 * lock of the application's cached current envelope and passes the result back to the application.
 * Any other action is ignored.
 */
package com.dalvoza.ink;

import android.app.IntentService;
import android.content.Intent;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.ErrorDetails;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;

public class EnvelopeLockService extends IntentService
{
    public static final String ACTION_DELETE_LOCK = "com.dalvoza.ink.ACTION_DELETE_LOCK";
    public static final String ACTION_LOCK_DURATION_UPDATE = "com.dalvoza.ink.ACTION_LOCK_DURATION_UPDATE";
    private static final String TAG = EnvelopeLockService.class.getSimpleName();
    public static final String EXTRA_ENVELOPE = TAG + ".envelope";

    public EnvelopeLockService()
    {
        // IntentService uses this name for its worker thread, and onHandleIntent runs on that
        // thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        final String action = intent.getAction();
        if (ACTION_DELETE_LOCK.equals(action))
        {
            final Envelope env = (Envelope) intent.getParcelableExtra(EXTRA_ENVELOPE);
            User user = ((DSApplication) getApplication()).getCurrentUser();
            // The envelope extra and the current user are both required; without either, the
            // request is dropped without any message.
            if (env != null && user != null)
            {
                try
                {
                    // get() returns the chain's result here on the worker thread, and a
                    // ChainLoaderException from the delete is swallowed.
                    Forklift.getSync(
                            DataAccessFactory.getFactory().envelopeLockManager(false).deleteEnvelopeLock(env.getID(), user,
                                    env.getEnvelopeLock(), false)).get();
                }
                catch (ChainLoaderException e)
                {
                    // do nothing
                }
            }
        }
        else if (ACTION_LOCK_DURATION_UPDATE.equals(action))
        {
            Envelope env = ((DSApplication) getApplication()).getEnvelopeCache().getCurrentEnvelope();
            User user = ((DSApplication) getApplication()).getCurrentUser();
            // Nothing is done unless a current envelope exists and already holds a lock.
            if (env != null && env.getEnvelopeLock() != null)
            {
                EnvelopeLock envLock;

                try
                {
                    envLock = Forklift.getSync(
                            DataAccessFactory.getFactory().envelopeLockManager(false).updateEnvelopeLock(env.getID(),
                                    user, env.getEnvelopeLock())).get();
                }
                catch (ChainLoaderException e)
                {
                    // On failure the old lock is kept but given a new ErrorDetails, and it still
                    // reaches the application below, so the application is updated after both
                    // success and failure.
                    envLock = env.getEnvelopeLock();
                    envLock.setErrorDetails(new ErrorDetails());
                }

                ((DSApplication) getApplication()).updateCurrentEnvelopeWithLock(envLock);
            }
        }
    }
}
