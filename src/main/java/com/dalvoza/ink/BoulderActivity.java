/*
 * Handles a deep link whose host begins with the packet authority. It parses the link into a
 * BoulderDataPacket and makes sure the app's current user belongs to the packet's account. It then
 * loads the named envelope and drives it through tagging and signing. Each server step runs as a
 * loader wrapped in a progress dialog, and each callback starts the next step: login if needed,
 * envelope load, optional tag save, status update to sent, then the signing screen. The packet,
 * user and envelope live in fields shared by these callbacks and by onActivityResult. The handled
 * outcomes end in performFinish, directly or through errorOut.
 */
package com.dalvoza.ink;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import android.view.Window;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.ErrorDialog;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.dalvoza.restapi.RESTUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BoulderActivity extends DSActivity {
    public static final String TAG = BoulderActivity.class.getSimpleName();
    /**
     * Request codes for the two child screens, told apart in onActivityResult.
     */
    private static final int REQUEST_TAGGING = 0;
    private static final int REQUEST_SIGNING = 1;
    /**
     * Loader ids are distinct so that restartLoader for one step never discards another step's
     * loader.
     */
    private static final int LOADER_LOAD_ENVELOPE = 0;
    private static final int LOADER_UPDATE_RECIPIENTS = 1;
    private static final int LOADER_UPDATE_STATUS = 2;
    private static final int LOADER_LOGIN = 3;
    private DSApplication mDSApp;
    private BoulderDataPacket mBoulderDataPacket;
    /**
     * True only when this activity logged the user in from the packet token; it decides both how
     * performFinish exits and what shouldFinishOnLogout reports.
     */
    private boolean mManuallyLoggedInUser;
    private User mUser;
    /**
     * Holds a TempEnvelope copy of the loaded envelope, later replaced by the envelope returned
     * from tagging.
     */
    private Envelope mEnvelope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence its place ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mDSApp = (DSApplication) getApplication();
        // Canceled is the default result; only a successful return from signing changes it to OK.
        setResult(RESULT_CANCELED);

        final Uri data = getIntent().getData();
        // Only the host prefix is checked, so a host of "tag" or "tagged" both produce a packet.
        if (data != null && data.getHost() != null && data.getHost().startsWith(BoulderDataPacket.AUTHORITY)) {
            mBoulderDataPacket = new BoulderDataPacket(data);
        }

        // Everything was provided. Verify the user.
        if (mBoulderDataPacket != null && mBoulderDataPacket.isFullyFormed()) {
            mUser = mDSApp.getCurrentUser();
            // With no current user the packet token is used to log in. A user from another account
            // is logged out and replaced, after a confirmation prompt when their library holds at
            // least one document. A matching account goes straight to loading the envelope.
            if (mUser == null) {
                login();
            } else if (!mBoulderDataPacket.getAccountId().equals(mUser.getAccountIDInt())) {
                // "Incorrect" user
                try {
                    //Put up a warning prompt asking them if they want to logout
                    if (Forklift.getSync(DataAccessFactory.getFactory().documentManager(true)
                            .getLibraryDocuments(mUser)).get().size() > 0) { //if there's files in library
                        //show pop up
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.Settings_confirm_logout_title))
                                .setMessage(getString(R.string.Settings_confirm_logout_message_v2))
                                .setPositiveButton(getString(R.string.Settings_confirm_logout_delete_files), new DialogInterface.OnClickListener() {
                                    // Confirming clears the current user and logs in again with
                                    // the packet token.
                                    public void onClick(DialogInterface dialog, int which) {
                                        logout();
                                    }
                                })
                                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        DSAnalyticsUtil.getTrackerInstance(BoulderActivity.this.getApplicationContext())
                                                .sendEvent("boulder",
                                                        "logout",
                                                        "cancel",
                                                        null);
                                        // Declining leaves the current user in place and ends the
                                        // flow without loading the envelope.
                                        performFinish();
                                    }
                                })
                                .show();
                    } else {
                        //nothing in library, log out.
                        logout();
                    }
                } catch (ChainLoaderException e) {
                    // We were not able to get the documents in the library
                    errorOut(e.getMessage());
                }
            } else {
                loadEnvelope();
            }
        } else { // Boulder data was not provided
            // A missing or incomplete packet ends the flow with the generic error dialog and no
            // detail message.
            errorOut(null);
        }
    }

    /**
     * Points the app at the packet's environment before logging in, so the login request goes to
     * that host. Of the users the token returns, the first whose account id equals the packet's is
     * chosen. For example, if users in accounts A and B come back and the packet names B, the B
     * user is logged in. No match, or any exception, shows the error dialog.
     */
    private void login() {
        ((DSApplication)getApplication())
                .setHost(RESTUtils.getEnvironmentUrl(mBoulderDataPacket.getEnvironmentUrl()));
        // Login is updated before moving onward.
        getSupportLoaderManager().restartLoader(LOADER_LOGIN, null,
                wrapLoaderDialog(LOADER_LOGIN, getString(R.string.Login_logging_in),
                        new AccountManager.LoginAccount(mBoulderDataPacket.getAuthToken()) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<List<User>>> loader, ChainResult<List<User>> data) {
                                try {
                                    List<User> users = data.get();
                                    for (User user: users) {
                                        if (user.getAccountIDInt().equals(mBoulderDataPacket.getAccountId())) {
                                            loginUser(user);
                                            return;
                                        }
                                    }
                                    errorOut(null);
                                } catch (Exception e) {
                                    errorOut(e.getMessage());
                                }
                            }
                        }));
    }

    /**
     * The confirm event is sent on every logout, including when no prompt was shown because the
     * library was empty.
     */
    private void logout() {
        DSAnalyticsUtil.getTrackerInstance(BoulderActivity.this.getApplicationContext())
                .sendEvent("boulder",
                        "logout",
                        "confirm",
                        null);
        ((DSApplication)getApplication()).setCurrentUser(null);
        login();
    }

    /**
     * Loads the packet's envelope for the current user and works on a TempEnvelope copy of it. The
     * envelope's canTag check decides whether the user tags it first or it goes straight to the
     * status update and signing.
     */
    private void loadEnvelope() {
        getSupportLoaderManager().restartLoader(LOADER_LOAD_ENVELOPE, null,
                wrapLoaderDialog(LOADER_LOAD_ENVELOPE, getString(R.string.ManageDocuments_opening_draft),
                        new EnvelopeManager.LoadEnvelope(mBoulderDataPacket.getEnvelopeId(), mUser, false) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> data) {
                                try {
                                    Envelope env = data.get();
                                    if (env != null) {
                                        mEnvelope = new TempEnvelope(env);
                                        if (mEnvelope.canTag(BoulderActivity.this.mUser, BoulderActivity.this)) {
                                            sendForTagging();
                                        } else {
                                            sendForSigning();
                                        }
                                    } else {
                                        // We got nothing from the server for the envelope.
                                        errorOut(null);
                                    }
                                }
                                catch (ChainLoaderException e) {
                                    // Only loader failures are mapped to the open-draft message; a
                                    // null envelope uses the generic error instead.
                                    errorOut(BoulderActivity.this.getString(R.string.ManageDocuments_error_open_draft));
                                } finally {
                                    // The loader is destroyed after handling so its finished
                                    // result is not delivered again, for example when the activity
                                    // is recreated.
                                    BoulderActivity.this.getSupportLoaderManager().destroyLoader(loader.getId());
                                }
                            }
                        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAGGING:
                // The envelope is taken back from tagging before the result is checked, so
                // saveTags sends the recipients as edited there.
                mEnvelope = data.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
                if (resultCode == RESULT_OK) {
                    saveTags();
                } else { // Something went wrong. Handle it.
                    performFinish();
                }
                break;
            case REQUEST_SIGNING:
                if (resultCode == RESULT_OK) {
                    // Set the result
                    setResult(RESULT_OK);
                    // Move onward.
                    performFinish();
                } else if (resultCode == 1) {
                    mEnvelope = data.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
                    errorOut(null);
                } else { // Something went wrong. Handle it.
                    performFinish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected boolean shouldFinishOnLogout() {
        // Reports true only when this activity performed the login itself.
        return mManuallyLoggedInUser;
    }

    private void sendForTagging() {
        DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("boulder",
                "tag", null, null);
        // The cast selects the Parcelable overload of putExtra for the user.
        Intent i = new Intent(BoulderActivity.this, TaggingActivity.class)
                .putExtra(TaggingActivity.EXTRA_USER, (Parcelable) mUser)
                .putExtra("com.dalvoza.ink.DSApplication.envelope", mEnvelope);
        startActivityForResult(i, REQUEST_TAGGING);
    }

    /**
     * Saves the envelope's recipients and their tabs, then replaces the local recipient list with
     * the collection the server returns before moving on to signing.
     */
    private void saveTags() {
        getSupportLoaderManager().restartLoader(LOADER_UPDATE_RECIPIENTS, null,
                wrapLoaderDialog(LOADER_UPDATE_RECIPIENTS, getString(R.string.Upload_uploading_document),
                        new RecipientManager.SaveRecipientsTabs(
                                mEnvelope.getID(), mEnvelope.getRecipients(), mUser) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Collection<Recipient>>> loader,
                                                       ChainResult<Collection<Recipient>> data) {
                                try {
                                    mEnvelope.setRecipients(new ArrayList<Recipient>(data.get()));
                                    sendForSigning();
                                } catch (ChainLoaderException e) {
                                    errorOut(e.getMessage());
                                }
                            }
                        }));
    }

    private void sendForSigning() {
        // The server status is set to sent first. The local envelope is marked sent only after
        // data.get() succeeds, and only then does the signing screen open, told that this is not a
        // completing signing.
        getSupportLoaderManager().restartLoader(LOADER_UPDATE_STATUS, null,
                wrapLoaderDialog(LOADER_UPDATE_STATUS, getString(R.string.General_SavingDocument),
                        new EnvelopeManager.UpdateStatus(mEnvelope.getID(), Envelope.Status.SENT, mUser) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> data) {
                                try {
                                    data.get();
                                    mEnvelope.setStatus(Envelope.Status.SENT);
                                    DSAnalyticsUtil.getTrackerInstance(BoulderActivity.this.getApplicationContext())
                                            .sendEvent("boulder",
                                                    "sign",
                                                    null,
                                                    null);
                                    startActivityForResult(new Intent(BoulderActivity.this, SigningActivity.class)
                                            .putExtra("com.dalvoza.ink.DSApplication.envelope", mEnvelope)
                                            .putExtra(SigningActivity.EXTRA_COMPLETING_SIGNING, false), REQUEST_SIGNING);
                                } catch (ChainLoaderException e) {
                                    errorOut(e.getMessage());
                                }
                            }
                        }));
    }

    private void errorOut(String errorMsg) {
        // Finishing waits until the dialog is dismissed, so the user sees the message first;
        // errorMsg may be null.
        new ErrorDialog(BoulderActivity.this, getString(R.string.Signing_UnableToLoadDocument), errorMsg, new ErrorDialog.DismissedListener() {
            @Override
            public void dismissed() {
                performFinish();
            }
        }).show();
    }

    /**
     * If we originally logged in with the user, then we will benignly log them out so they
     * are not wandering around as who knows who.
     */
    private void performFinish() {
        // When the user was logged in here, the current user is cleared instead of calling finish;
        // shouldFinishOnLogout returns true in that state.
        if (mManuallyLoggedInUser) {
            ((DSApplication) getApplication()).setCurrentUser(null);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Without a complete packet there is no Salesforce page to return to.
        if (mBoulderDataPacket == null || !mBoulderDataPacket.isFullyFormed()) {
            return;
        }
        Uri uri = Uri.parse("https://" + mBoulderDataPacket.getSalesForceEnv() +
                ".salesforce.com/" + mBoulderDataPacket.getSalesForceEntityId());
        try {
            // Failing to find a browser must not disturb finishing, so the exception is swallowed.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app can display the link; ignore.
        }
    }

    private void loginUser(User user) {
        // The user is read back from the application so that mUser is the instance the app now
        // holds.
        mDSApp.setCurrentUser(user);
        mUser = mDSApp.getCurrentUser();
        mManuallyLoggedInUser = true;
        // Records a successful login in persistence before the envelope load begins.
        ObjectPersistenceFactory.buildILogin(BoulderActivity.this.getApplication()).setHasLoggedIn(true);
        loadEnvelope();
    }
}
