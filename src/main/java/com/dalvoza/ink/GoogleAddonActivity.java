package com.dalvoza.ink;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import signing.EnvelopeState;

/**
 * Base of the screens that a Docs or Sheets add-on opens. The add-on hands over the user's Google
 * account and its session state; {@link GoogleAddonTaskFragment} fetches the open file's name and
 * content through the add-on's script and the result arrives as a document in
 * {@link #onDocumentReady(Document)}. Subclasses sign or send it; afterwards the signed envelope
 * can be saved to Drive ({@link #shareEnvelope(Envelope)}) before the user returns to the editor
 * ({@link #onSigningRequested()}).
 */
public abstract class GoogleAddonActivity extends SignaturePromptingActivity implements GoogleAddonTaskFragment.TaskCallbacks
{
    private static final String TAG = GoogleAddonActivity.class.getSimpleName();

    /** The extras with which an editor add-on starts its activity. */
    public static final String EXTRA_ADDON_ACCOUNT = "com.google.android.apps.docs.addons.Account";
    public static final String EXTRA_ADDON_SESSION_STATE = "com.google.android.apps.docs.addons.SessionState";

    private static final String SHEETS_PACKAGE = "com.google.android.apps.docs.editors.sheets";
    private static final String DRIVE_PACKAGE = "com.google.android.apps.docs";

    private static final String KEY_SELECTED_DOCUMENT = TAG + ".selectedDocument";
    private static final String KEY_RESULT_PENDING = TAG + ".resultPending";
    private static final String KEY_ENVELOPE = TAG + ".envelope";

    /** The task fragment asks for the script's OAuth consent under this code. */
    protected static final int REQUEST_AUTHORIZATION = 7;
    protected static final int REQUEST_GOOGLE_PLAY_SERVICES = 22;
    /** The Drive upload returns under this code. */
    protected static final int REQUEST_SHARE = 24;
    protected static final int REQUEST_LOGIN = 25;

    protected static final int LOADER_SHARE_DOCUMENT = 2;

    /** True while an add-on screen is open; the login then counts as a web-view login. */
    public static boolean isRunning = false;

    protected EnvelopeState envelopeState;
    protected User currentUser;
    /** The fetched document, until it has been handed on for signing or sending. */
    protected Document selectedDocument;
    /** Set once the document has gone on to upload or signing and its result is awaited. */
    protected boolean resultPending;

    private Envelope cachedEnvelope;
    private GoogleAddonTaskFragment taskFragment;
    private ProgressDialog progressDialog;

    /**
     * The document fetched from the editor is ready.
     */
    protected abstract void onDocumentReady(Document document);

    /**
     * The work is done and the user is asked to return to the editor.
     */
    protected abstract void onSigningRequested();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isRunning = true;
        envelopeState = new ViewModelProvider(this).get(EnvelopeState.class);
        currentUser = DSApplication.getInstance().getCurrentUser();

        if (savedInstanceState != null)
        {
            selectedDocument = savedInstanceState.getParcelable(KEY_SELECTED_DOCUMENT);
            resultPending = savedInstanceState.getBoolean(KEY_RESULT_PENDING);
            cachedEnvelope = savedInstanceState.getParcelable(KEY_ENVELOPE);
        }

        FragmentManager fm = getSupportFragmentManager();
        taskFragment = (GoogleAddonTaskFragment) fm.findFragmentByTag(GoogleAddonTaskFragment.TAG);
        if (taskFragment == null)
        {
            taskFragment = new GoogleAddonTaskFragment();
            fm.beginTransaction().add(taskFragment, GoogleAddonTaskFragment.TAG).commitNow();
        }

        if (savedInstanceState == null)
        {
            if (currentUser == null)
            {
                // The document is fetched once the user has logged in.
                startActivityForResult(CustomTabsAuthenticationActivity.createLoginIntent(this, null, false), REQUEST_LOGIN);
            }
            else
            {
                startDocumentTask();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SELECTED_DOCUMENT, selectedDocument);
        outState.putBoolean(KEY_RESULT_PENDING, resultPending);
        if (envelopeState != null && envelopeState.envelope != null)
        {
            outState.putParcelable(KEY_ENVELOPE, envelopeState.envelope);
        }
    }

    @Override
    protected void onDestroy()
    {
        dismissProgress();
        if (isFinishing())
        {
            isRunning = false;
            if (taskFragment != null)
            {
                taskFragment.cancelTask();
            }
        }
        super.onDestroy();
    }

    /**
     * Asks the add-on's script for the open file: the name first, then its content.
     */
    protected void startDocumentTask()
    {
        Account account = getIntent().getParcelableExtra(EXTRA_ADDON_ACCOUNT);
        String state = getIntent().getStringExtra(EXTRA_ADDON_SESSION_STATE);
        if (account == null || state == null)
        {
            cancelAndFinishWithMessage(getString(R.string.Tagging_UnableToConvertDocuments));
            return;
        }
        onProgressUpdate(getString(R.string.GoogleAddOns_loading_document_metadata));
        String function = SHEETS_PACKAGE.equals(getCallingPackage()) ? "getSheetName" : "getDocumentName";
        taskFragment.startTask(function, account, state);
    }

    /**
     * An envelope kept across recreation comes back when the view model lost it.
     */
    protected void loadCachedEnvelope()
    {
        if (envelopeState.envelope == null && cachedEnvelope != null)
        {
            envelopeState.envelope = cachedEnvelope;
        }
        cachedEnvelope = null;
    }

    // =====================
    // Task callbacks
    // =====================

    @Override
    public void getDocumentFinished(Document document)
    {
        dismissProgress();
        onDocumentReady(document);
    }

    @Override
    public void onProgressUpdate(String progressMessage)
    {
        if (isFinishing())
        {
            return;
        }
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    taskFragment.cancelTask();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }
        progressDialog.setMessage(progressMessage);
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    @Override
    public void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissProgress();
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(GoogleAddonActivity.this,
                        connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
                if (dialog != null)
                {
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void startActivityForResultCallback(Intent intent, int requestCode)
    {
        dismissProgress();
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void cancelAndFinishWithMessage(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissProgress();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    // =====================
    // Dialogs and Drive
    // =====================

    /**
     * Shows a confirmation with a view of its own; the buttons come back through the generic
     * confirmation callbacks with the tag.
     */
    public void showDialog(String tag, String title, String message, String positiveText, String negativeText,
                           String neutralText, boolean cancelable, int viewId)
    {
        Bundle params = new Bundle();
        params.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG, tag);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, title);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, message);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA, positiveText);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA, negativeText);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_NEUTRAL_CTA, neutralText);
        params.putInt(GenericConfirmationDSDialogFragment.PARAM_VIEW_ID, viewId);
        GenericConfirmationDSDialogFragment dialog = GenericConfirmationDSDialogFragment.newInstance(params);
        dialog.setCancelable(cancelable);
        dialog.showAllowingStateLoss(getSupportFragmentManager());
    }

    /**
     * Saving to Drive needs the Drive app to take a shared PDF.
     */
    protected boolean isShareAvailable()
    {
        Intent probe = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/pdf").setPackage(DRIVE_PACKAGE);
        return !getPackageManager().queryIntentActivities(probe, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Fetches the envelope's combined document and hands it to the Drive app; the return comes
     * under {@link #REQUEST_SHARE}.
     */
    protected void shareEnvelope(final Envelope envelope)
    {
        if (envelope == null)
        {
            onShareDeclined();
            return;
        }
        if (currentUser == null)
        {
            currentUser = DSApplication.getInstance().getCurrentUser();
        }
        final LoaderManager lm = getSupportLoaderManager();
        LoaderManager.LoaderCallbacks<ChainResult<Map<Envelope, Document>>> callbacks =
                new DocumentManager.GetCombinedDocumentForEach(Collections.singletonList(envelope), currentUser, false)
                {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Map<Envelope, Document>>> loader,
                                               ChainResult<Map<Envelope, Document>> result)
                    {
                        try
                        {
                            Intent share = FingerquoteContentProvider.buildShareIntent(GoogleAddonActivity.this,
                                    new ArrayList<Document>(result.get().values()));
                            if (share != null)
                            {
                                share.setPackage(DRIVE_PACKAGE);
                                startActivityForResult(share, REQUEST_SHARE);
                            }
                            else
                            {
                                onShareDeclined();
                            }
                        }
                        catch (ChainLoaderException e)
                        {
                            showErrorDialog(getString(R.string.ManageDocuments_error_retrieving_documents), e.getMessage());
                        }
                        finally
                        {
                            lm.destroyLoader(LOADER_SHARE_DOCUMENT);
                        }
                    }
                };
        lm.restartLoader(LOADER_SHARE_DOCUMENT, null,
                wrapLoaderDialog(LOADER_SHARE_DOCUMENT, getString(R.string.ManageDocuments_retrieving), callbacks));
    }

    /**
     * The user does not save to Drive: the return to the editor comes next.
     */
    protected void onShareDeclined()
    {
        onSigningRequested();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_AUTHORIZATION && taskFragment != null && taskFragment.isGoogleAuthActive())
        {
            // The script's consent screen returned: with consent the fetch starts again.
            taskFragment.setGoogleAuthActive(false);
            if (resultCode == Activity.RESULT_OK)
            {
                startDocumentTask();
            }
            else
            {
                cancelAndFinishWithMessage(getString(R.string.Tagging_UnableToConvertDocuments));
            }
            return;
        }
        switch (requestCode)
        {
            case REQUEST_LOGIN:
                currentUser = DSApplication.getInstance().getCurrentUser();
                if (resultCode == Activity.RESULT_OK && currentUser != null)
                {
                    startDocumentTask();
                }
                else
                {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                return;
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode == Activity.RESULT_OK)
                {
                    startDocumentTask();
                }
                else
                {
                    cancelAndFinishWithMessage(getString(R.string.Tagging_UnableToConvertDocuments));
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
