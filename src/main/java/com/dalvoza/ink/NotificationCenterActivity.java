/*
 * Shows the notification center, a NotificationListFragment of comment threads. After commenting
 * authorization a DSPubnub connection is built, loader 13 fetches the comment history into the
 * fragment, and the user's live comment channel is subscribed. Live PubNub messages on that
 * channel are parsed and handed to DSCommentsFetchAndNotifyTask. Picking a thread loads the
 * envelope through loader 12 and opens signing with request code 12. When the activity sees that
 * request code again, it authorizes and fetches history once more. The callbacks share user,
 * envelope, signingRecipientId and the inherited mPubnub connection.
 */
package com.dalvoza.ink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.bizobj.commenting.CommentingAuthorization;
import com.dalvoza.commenting.DSCommentingAuthorizationCallback;
import com.dalvoza.commenting.DSCommentingHelper;
import com.dalvoza.commenting.DSCommentingMessageModel;
import com.dalvoza.commenting.DSCommentsFetchAndNotifyTask;
import com.dalvoza.commenting.DSPubnub;
import com.dalvoza.commenting.datamodels.CommentsThreadDataModel;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.ExtensionsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.Logger;
import com.google.gson.Gson;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import java.util.ArrayList;
import java.util.UUID;

public class NotificationCenterActivity extends DSActivity implements NotificationListFragment.NotificationFragmentListener {

    public static final String TAG = NotificationCenterActivity.class.getSimpleName();
    /**
     * Until loader 12 finishes this is a TempEnvelope that carries only the ID; after a successful
     * load it holds the loaded envelope.
     */
    private Envelope envelope;
    /**
     * Set once in onCreate from the application's current user. Only newCommentReceived checks it
     * for null.
     */
    private User user;
    /**
     * Kept from loadEnvelopeForSigning so the loader callback can pass it on to openSigning.
     */
    private UUID signingRecipientId;
    /**
     * Read from the intent extra "shouldShowBack". It chooses the back arrow over the close icon
     * in onCreateOptionsMenu.
     */
    private boolean shouldShowBack;
    private Spinner navSpinner;

    @Override
    public void onCommentingFragmentReady(final NotificationListFragment fragment) {
        //Authorize commenting, then fetch comments.
        getCommentingAuthorization(new DSCommentingAuthorizationCallback() {

            @Override
            public void commentingAuthorizationFailed() {
                fragment.showHistoryError();
            }

            @Override
            public void commentingAuthorized(CommentingAuthorization commentingAuthorization) {
                // An earlier connection, for example from before a return from signing, is
                // unsubscribed and disconnected before it is replaced. This stops two connections
                // from both staying subscribed.
                if (mPubnub != null) {
                    unsubscribeUserFromComments();
                    mPubnub.disconnect();
                }
                mPubnub = new DSPubnub(commentingAuthorization.getSubKey(), commentingAuthorization.getPubKey(), commentingAuthorization.getAuthKey());

                //Get the 1st batch of comments
                if (DSApplication.getInstance().isConnectedThrowToast()) {
                    // History loading starts only when the connectivity check passes, so offline
                    // the fragment gets neither history nor an error from this path.
                    startOrResumeLoader(13);
                }
            }
        }, null);
    }

    /**
     * Loads the envelope, then opens it in signing.
     */
    @Override
    public void loadEnvelopeForSigning(UUID envelopeId, UUID signingRecipientId) {
        this.signingRecipientId = signingRecipientId;
        // A placeholder envelope holding only the ID is enough, because the id-12 callbacks read
        // nothing but envelope.getID() before the load.
        envelope = new TempEnvelope();
        envelope.setID(envelopeId);
        startOrResumeLoader(12);
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {

        // Each known id returns null when the connectivity check fails, so no loader runs offline.
        // Unknown ids go to the superclass.
        if (id == 12) {
            //Load envelope for signing
            if (DSApplication.getInstance().isConnectedThrowToast()) {
                // The load runs behind a dialog that shows the opening-draft message. Cancelling
                // the dialog has no extra handling here.
                return wrapLoaderDialog(12,
                        getString(R.string.ManageDocuments_opening_draft),
                        new DialogInterface.OnCancelListener() {
                            //Nothing to do on cancel
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        }, new EnvelopeManager.LoadEnvelope(envelope.getID(), user, false,
                                false) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> result) {
                                ChainResult loadResult = result;
                                try {
                                    // This replaces the placeholder with the loaded envelope. If
                                    // get throws ChainLoaderException, the field keeps the
                                    // placeholder and the unavailable dialog is shown.
                                    envelope = (Envelope) loadResult.get();

                                    // Envelopes with CREATED or CORRECT status get an unavailable
                                    // dialog, each with its own message. Every other status opens
                                    // signing.
                                    if (envelope.getStatus() == Envelope.Status.CREATED) {
                                        showDialog(TAG, getString(R.string.Commenting_EnvelopeUnavailable),
                                                getString(R.string.Commenting_Error_Envelope_Not_Active),
                                                getString(R.string.Common_OK), null, null);
                                    } else if (envelope.getStatus() == Envelope.Status.CORRECT) {
                                        showDialog(TAG, getString(R.string.Commenting_EnvelopeUnavailable),
                                                getString(R.string.Correct_Document_Not_Available_Message),
                                                getString(R.string.Common_OK), null, null);
                                    } else {
                                        openSigning(envelope, signingRecipientId, false);
                                    }
                                } catch (ChainLoaderException e) {
                                    showDialog(TAG, getString(R.string.Commenting_EnvelopeUnavailable),
                                            getString(R.string.Signing_EnvelopeUnavailableText),
                                            getString(R.string.Common_OK), null, null);
                                } finally {
                                    // The loader is destroyed in finally, so no loader with this
                                    // id is left holding a result after success, a status dialog
                                    // or an exception.
                                    getSupportLoaderManager().destroyLoader(
                                            loader.getId());
                                }
                            }
                        });
            }
            return null;
        } else if (id == 13) {
            //History retrieval
            if (DSApplication.getInstance().isConnectedThrowToast()) {
                UUID authParam = user.getCommentingAuthorization().getAuthParam();
                // The UUID auth param is used when it is present; otherwise the raw auth key
                // string is used.
                String authParamString = authParam != null ? authParam.toString() : user.getCommentingAuthorization().getAuthKey();
                return new ExtensionsManager.FetchCommentingHistory(user, user.getAccountID(), authParamString, 0L) {
                    @Override
                    public void handleHistoryError() {
                        // The fragment is looked up by tag. When it is missing, the error is
                        // dropped.
                        NotificationListFragment fragment = (NotificationListFragment) getSupportFragmentManager().findFragmentByTag(NotificationListFragment.TAG);
                        if (fragment != null) fragment.showHistoryError();
                    }

                    @Override
                    public void handleHistoryResult(final ArrayList<CommentsThreadDataModel> envelopes) {
                        NotificationListFragment fragment = (NotificationListFragment) getSupportFragmentManager().findFragmentByTag(NotificationListFragment.TAG);

                        if (fragment != null) fragment.setCommentHistory(envelopes);

                        //Broadcast that the notification center was viewed
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_NOTIFICATION_CENTER_VIEWED"));

                        //Set the History timestamp
                        if (mPubnub != null) {
                            // The last-viewed timestamp is written and live comments are
                            // subscribed only after the first history batch arrives, and only if a
                            // connection exists.
                            mPubnub.setNotificationCenterLastViewed(user.getUserID(), user.getAccountID(), DSCommentingHelper.getHashChannelIfExists(user));

                            subscribeUserToComments();
                        }
                    }
                };
            }
            return null;
        }
        return super.getLoaderCallbacks(id);
    }

    /**
     * @return The navigation Spinner
     */
    public Spinner getNavSpinner() {
        return navSpinner;
    }

    /**
     * Delivers data model to fragment.
     *
     * @param messageModel The received comment
     */
    public void deliverCommentToFragment(DSCommentingMessageModel messageModel) {
        // The cast to NotificationListFragment is made only after the instanceof check. A missing
        // fragment, or one of another type, falls to the error log.
        Fragment commentingHistoryFragment = getSupportFragmentManager().findFragmentByTag(NotificationListFragment.TAG);

        if (commentingHistoryFragment instanceof NotificationListFragment) {
            ((NotificationListFragment) commentingHistoryFragment).addNewComment(messageModel, System.currentTimeMillis() * 10000);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_NOTIFICATION_CENTER_VIEWED"));
            //Set the History timestamp
            if (mPubnub != null) {
                mPubnub.setNotificationCenterLastViewed(user.getUserID(), user.getAccountID(), DSCommentingHelper.getHashChannelIfExists(user));
            }
        } else {
            Logger.error(TAG, "Received new comment while in NC but no fragment was present to update.");

        }
    }

    /**
     * Handles a comment message received from PubNub.
     *
     * @param message The received message
     */
    @Override
    public void newCommentReceived(PNMessageResult message) {
        // Messages that arrive before a current user is known are ignored.
        if (user == null) {
            return;
        }
        // The expected channel is built from the user ID, account ID and optional hash channel.
        // Messages on any other subscribed channel are skipped.
        final String userNotificationChannel = DSCommentingHelper.generateUserChannelId(user.getUserID().toString(), user.getAccountID().toString(), DSCommentingHelper.getHashChannelIfExists(user));
        if (message.getChannel().equals(userNotificationChannel)) { // Only process the comments for this user
            // A null parse result, for example from a JSON null message, is logged below and
            // nothing is fetched.
            DSCommentingMessageModel messageModel = new Gson().fromJson(message.getMessage(), DSCommentingMessageModel.class);

            if (messageModel != null) {
                Logger.info(TAG, "Received new comment in NC. Attempting to fetch comments for the envelope. ");

                // The task receives this activity and the parsed model. What it delivers back is
                // left to the task.
                new DSCommentsFetchAndNotifyTask(this, messageModel).execute();
            } else {
                Logger.error(TAG, "Received new comment but could not parse JSON properly.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Returning from signing: fetch the comments again
        if (requestCode == 12) {
            // The result code is ignored: any return from signing re-runs authorization, which
            // replaces the connection and fetches history again. This happens only when the
            // fragment still exists.
            NotificationListFragment fac = (NotificationListFragment)
                    getSupportFragmentManager().findFragmentByTag(NotificationListFragment.TAG);
            if (fac != null) onCommentingFragmentReady(fac);
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this activity; the superclass back handling is not called.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationcenter);

        //Setup the ActionBar stuff
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout may have no toolbar, and then no support action bar is set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        user = DSApplication.getInstance().getCurrentUser();

        //Check if we should show the BACK button instead of the close icon
        shouldShowBack = getIntent() != null && getIntent().getBooleanExtra("shouldShowBack", false);

        //Setup the Spinner
        navSpinner = findViewById(R.id.spinner_nav);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment commentingHistoryFragment = fragmentManager.findFragmentByTag(NotificationListFragment.TAG);

        // A new fragment is added only when none with the tag exists, so after recreation the
        // restored fragment is reused instead of duplicated.
        if (commentingHistoryFragment == null) {
            commentingHistoryFragment = new NotificationListFragment();
            fragmentManager.beginTransaction().replace(R.id.content_frame, commentingHistoryFragment, NotificationListFragment.TAG).commit();
        }
        // Opening the notification center clears the pending notifications.
        DSApplication.getInstance().getDSNotificationManager().clearNotifications();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is emptied. The home icon shows back or close according to the intent
            // extra.
            actionBar.setTitle("");
            if (shouldShowBack) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribe and disconnect happen before super.onDestroy, so the connection does not
        // outlive the activity.
        if (mPubnub != null) {
            unsubscribeUserFromComments();
            mPubnub.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button acts like back and closes the activity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean canSubscribeToComments() {
        //Yes, we always want to receive comments from the Notification Center
        return true;
    }

    protected void openSigning(Envelope envelope, UUID signingRecipientId, boolean shouldCorrectEnvelope) {
        // Signing is started for a result with request code 12, which onActivityResult matches to
        // reload the comments.
        Intent intent = SigningActivity.createIntent(this, envelope.getParcelableEnvelopeId(), null, false, signingRecipientId, false);
        startActivityForResult(intent, 12);
    }
}
