/*
 * Deletes one locally cached document when it receives the DELETE_CACHED_DOCUMENT action, running
 * on the IntentService worker thread. The intent must carry a user, an envelope with an ID, and a
 * non-negative document index; if any of them is missing, the intent is ignored. The delete runs
 * synchronously through Forklift, and a cancelled load is only logged.
 */
package com.dalvoza.ink;

import android.app.IntentService;
import android.content.Intent;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.forklift.LoadCancelledException;
import com.dalvoza.ink.utils.DSLog;

/**
 * CleanerService, which extends {@link android.app.IntentService}, should only be used for quick
 * cleaning up of local data, like deleting a recent download etc..
 */

public class CleanerService extends IntentService
{
    private static final String TAG = CleanerService.class.getSimpleName();

    /**
     * The action and extra keys are prefixed with the simple class name, so a caller must build
     * its intent from these constants.
     */
    public static final String DELETE_CACHED_DOCUMENT = TAG + ".DeleteCachedDocument";

    public static final String EXTRA_USER = TAG + ".user";

    public static final String EXTRA_ENVELOPE = TAG + ".envelope";

    public static final String EXTRA_DOC_ID = TAG + ".docId";


    public CleanerService()
    {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();

        if (DELETE_CACHED_DOCUMENT.equals(action))
        {
            User user = intent.getParcelableExtra(EXTRA_USER);
            Envelope envelope = intent.getParcelableExtra(EXTRA_ENVELOPE);
            // -1 marks a missing extra, which the docId > -1 check rejects, while index 0 is
            // accepted.
            int docId = intent.getIntExtra(EXTRA_DOC_ID, -1);

            if (user != null && envelope != null && envelope.getID() != null && docId > -1)
            {
                try
                {
                    // getSync waits for the delete to finish, which holds only this worker thread,
                    // not the main thread.
                    Forklift.getSync(DataAccessFactory.getFactory()
                            .documentManager(false)
                            .deleteCachedDocument(user, envelope.getID().toString(), docId));
                }
                catch (LoadCancelledException e)
                {
                    DSLog.d(TAG, "Cannot delete the downloaded document "+e.getMessage());
                }
            }
        }
    }
}
