/*
 * Drives signing of a document handed in by a Google Docs or Sheets add-on. The document is
 * wrapped in a one-recipient envelope addressed to the current user, uploaded through
 * UploadActivity (request 23), signed in a signing screen (request 19), then reloaded by loader 1.
 * After the reload, the user is offered saving to Drive when sharing is allowed; otherwise a
 * return dialog ends the activity with RESULT_OK or RESULT_CANCELED. The envelope passes between
 * steps through the application-wide envelope cache and the inherited envelopeState.
 * signingComplete, kept across recreation, stops the reload from restarting after the return
 * dialog.
 */
package com.dalvoza.ink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.envelope.AppRestrictions;
import app.envelope.EnvelopeUtils2;
import app.envelope.customfields.CustomFieldsApplier;
import app.config.FeatureFlag;
import app.prefs2.SharedPrefsFactory;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.Collections;

public class GoogleAddonSigningActivity extends BaseGoogleAddonSigningActivity implements GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {

    /**
     * Bundle key under which signingComplete survives activity recreation.
     */
    public static final String GOOGLE_DRIVE_STATE = GoogleAddonSigningActivity.class.getSimpleName() + ".googleDriveState";
    /**
     * Set once the return dialog is requested or the reload is cancelled; while true,
     * loadEnvelopeIfNeeded will not restart loader 1.
     */
    private boolean signingComplete;
    /**
     * Guards continueWithoutBiometrics so its reload check runs at most once per instance; it is
     * not saved, so a recreated activity starts with false.
     */
    private boolean biometricsSkipped;
    /**
     * Handed to the loader 1 envelope reload in getLoaderCallbacks.
     */
    EnvelopeCustomFieldsManagerImpl customFieldsManager;
    CustomFieldsApplier biometricHelper;

    @Override
    protected void onSigningRequested() {
        // Marked before the dialog so that a recreation while it is showing, or a later
        // loadEnvelopeIfNeeded, will not start the reload again.
        signingComplete = true;
        String message = getString(R.string.GoogleAddOns_return_to_docs);
        // getCallingPackage is only set when this activity was started for a result; a caller from
        // the Sheets editor gets the Sheets wording, and any other caller, or none, keeps the Docs
        // wording.
        if ("com.google.android.apps.docs.editors.sheets".equals(getCallingPackage())) {
            message = getString(R.string.GoogleAddOns_return_to_sheets);
        }
        String dialogTag = "showReturnDialog";
        String title = null;
        String noText = null;
        String cancelText = null;
        // The "showReturnDialog" tag routes the buttons in the genericConfirmation callbacks:
        // positive finishes with RESULT_OK, negative or back with RESULT_CANCELED.
        showDialog(dialogTag, title, getString(R.string.GoogleAddOns_signed_successfully), message, noText, cancelText);
    }

    @Override
    protected void onDocumentReady(Document document) {
        // Kept so signatureChecked can build the envelope from it; while it is non-null,
        // loadEnvelopeIfNeeded returns early.
        selectedDocument = document;
        checkUserSignature();
    }

    /**
     * Resumes an already signed envelope when no document is waiting to be uploaded. If the
     * envelope is COMPLETED and the return dialog has not been reached, it is reloaded with loader
     * 1; a missing envelope or any other status starts nothing.
     */
    public void loadEnvelopeIfNeeded() {
        if (selectedDocument != null) return;
        loadCachedEnvelope();
        Envelope envelope = envelopeState.envelope;
        // loader 1 reloads the envelope
        if (envelope != null && envelope.getStatus() == Envelope.Status.COMPLETED && !signingComplete) {
            startOrResumeLoader(1);
        }
    }

    @Override
    public void continueWithoutBiometrics() {
        // Only the first call runs the reload check; repeated callbacks return at once.
        if (!biometricsSkipped) {
            biometricsSkipped = true;
            loadEnvelopeIfNeeded();
        }
    }

    @Override
    public void genericConfirmationBackPressed(String mDialogTag) {
        // Back behaves like the negative button for both tags, and unknown tags are ignored.
        switch (mDialogTag) {
            case "loaderShare":
                onShareDeclined();
                break;
            case "showReturnDialog":
                setResult(RESULT_CANCELED);
                GoogleAddonSigningActivity.this.finish();
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String mDialogTag) {
        switch (mDialogTag) {
            case "loaderShare":
                onShareDeclined();
                break;
            case "showReturnDialog":
                setResult(RESULT_CANCELED);
                GoogleAddonSigningActivity.this.finish();
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String mDialogTag) {

    }

    @Override
    public void genericConfirmationPositiveAction(String mDialogTag) {
        // A yes on "loaderShare" passes the reloaded envelope to shareEnvelope; a yes on
        // "showReturnDialog" ends the flow as successful.
        switch (mDialogTag) {
            case "loaderShare":
                shareEnvelope(envelopeState.envelope);
                break;
            case "showReturnDialog":
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        Envelope e = envelopeState.envelope;
        if (currentUser == null) {
            currentUser = DSApplication.getInstance().getCurrentUser();
        }
        User mCurrentUser = currentUser;
        switch (id) {
            // envelope loader
            case 1: {
                // Wraps the reload in a progress dialog; cancelling it drops the loader and goes
                // straight to the return dialog, without the Drive offer.
                return wrapLoaderDialog(
                        1,
                        getString(R.string.ManageDocuments_retrieving),
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                getSupportLoaderManager().destroyLoader(1);
                                signingComplete = true;
                                onSigningRequested();
                            }
                        },
                        new EnvelopeManager.LoadEnvelope(e, mCurrentUser, null, true, true, false, false, true, customFieldsManager) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> data) {
                                try {
                                    // getResult throws ChainLoaderException when the load failed,
                                    // which lands in the catch and shows an error dialog instead
                                    // of either prompt.
                                    GoogleAddonSigningActivity.this.envelopeState.envelope = data.getResult();
                                    // Both prompts below need at least one document in the
                                    // reloaded envelope.
                                    if (GoogleAddonSigningActivity.this.envelopeState.envelope.getDocuments().size() > 0) {
                                        // The Drive offer needs three things: share available, the
                                        // optional googleDriveEnabled general setting on, and
                                        // AppRestrictions.isNotWhitelisted false for "Drive"
                                        // against the blocked URLs. Failing any one leads to the
                                        // return dialog.
                                        if (isShareAvailable() && SharedPrefsFactory
                                                .generalSettingsStore(getApplicationContext())
                                                .getOptionalFlag("googleDriveEnabled") && !AppRestrictions.isNotWhitelisted(
                                                SharedPrefsFactory
                                                        .restrictionsStore(getApplicationContext()).getBlockedUrls(), "Drive")) {
                                            String tag = "loaderShare";
                                            String title = null;
                                            String additionalText = null;
                                            boolean cancelable = true;
                                            String yesText = getString(R.string.GoogleAddOns_save_to_drive_cta);
                                            String noText = getString(android.R.string.cancel);
                                            String cancelText = null;

                                            showDialog(tag, title, additionalText,
                                                    yesText, noText, cancelText, cancelable,
                                                    R.layout.google_drive_save_dialog_prompt);
                                        } else {
                                            onSigningRequested();
                                        }
                                    }
                                } catch (ChainLoaderException e) {
                                    showErrorDialog(getString(R.string.ManageDocuments_error_retrieving_documents), e.getMessage());
                                } finally {
                                    // Destroying loader 1 in every outcome keeps a finished result
                                    // from being delivered again, for example after a
                                    // configuration change.
                                    getSupportLoaderManager().destroyLoader(1);
                                }
                            }
                        });
            }
        }
        return null;
    }

    @Override
    public int getRequestCodeForBiometric() {
        // Request code 7 identifies the biometric step; it stays distinct from 19, 23 and 24,
        // which onActivityResult handles.
        return 7;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any result other than OK or CANCELED ends the add-on flow cancelled; both OK and
            // CANCELED lead to the return dialog.
            case 24:
                if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    onSigningRequested();
                }

                break;
            // result from UploadActivity
            case 23:
                switch (resultCode) {
                    case RESULT_OK:
                        // UploadActivity leaves the uploaded envelope in the application envelope
                        // cache; it is taken and the cache cleared so a later reader cannot pick
                        // it up again.
                        envelopeState.envelope = DSApplication.getInstance().getEnvelopeCache().getEnvelope();
                        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null);
                        if (envelopeState.envelope == null) {
                            Toast.makeText(getApplicationContext(), R.string.Upload_SendingFailed, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            if (envelopeState.envelope.getDocuments().size() > 0) {
                                // Both branches open a signing screen for the same envelope id
                                // with request 19; the ONLINE_SIGNING flag only picks which
                                // signing activity is used.
                                if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ONLINE_SIGNING)) {
                                    startActivityForResult(
                                            com.dalvoza.signing.ui.SigningActivity.createIntent(this, envelopeState.envelope.getParcelableEnvelopeId(), false, false, true, false, null, null, null),
                                            19);
                                } else {
                                    Intent signingIntent = SigningActivity.createIntentWithOptions(this, envelopeState.envelope.getParcelableEnvelopeId(),
                                            false,true);
                                    startActivityForResult(signingIntent, 19);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.Upload_SendingFailed, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                        break;

                    // Upload failed.
                    case RESULT_FIRST_USER:
                        Toast.makeText(getApplicationContext(), R.string.Upload_SendingFailed, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_CANCELED);
                        finish();
                        break;

                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                }

                break;
            // result from signing
            case 19: {
                switch (resultCode) {
                    case RESULT_OK:
                        // The signed envelope is read back from the cache and marked COMPLETED
                        // locally, so loadEnvelopeIfNeeded recognises it after recreation. It is
                        // then reloaded by loader 1.
                        envelopeState.envelope = DSApplication.getInstance().getEnvelopeCache().getEnvelope();
                        envelopeState.envelope.setStatus(Envelope.Status.COMPLETED);
                        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null);
                        startOrResumeLoader(1);
                        break;
                    case RESULT_CANCELED:
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    // Any code other than OK or CANCELED is reported as a load failure before
                    // cancelling.
                    default:
                        Toast.makeText(getApplicationContext(), R.string.Signing_UnableToLoadDocument, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_CANCELED);
                        finish();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        if (b != null) {
            // Restores the flag written in onSaveInstanceState, so a recreated activity does not
            // reload an envelope whose return dialog was already reached.
            signingComplete = b.getBoolean(GOOGLE_DRIVE_STATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        b.putBoolean(GOOGLE_DRIVE_STATE, signingComplete);
    }

    @Override
    protected void signatureChecked() {
        Envelope pendingEnvelope = new TempEnvelope();
        pendingEnvelope.addDocument(selectedDocument);
        pendingEnvelope.setRecipients(Collections.singletonList(
                EnvelopeUtils2.buildSelfRecipient(DSApplication.getInstance().getCurrentUser(), pendingEnvelope)));
        pendingEnvelope.setStatus(Envelope.Status.SENT);
        pendingEnvelope.setSent(Calendar.getInstance().getTime());
        pendingEnvelope.setSubject(selectedDocument.getName());
        pendingEnvelope.setEmailBlurb(pendingEnvelope.getFirstDocName());
        // The envelope reaches UploadActivity through this static setter, not through the intent
        // extras.
        UploadActivity.setPendingEnvelope(pendingEnvelope);
        FirebaseCrashlytics.getInstance().log("Starting UploadActivity from GoogleAddonSigningActivity." +
                "File Extension " + selectedDocument.getFileExtension());
        Intent i = new Intent(this, UploadActivity.class);
        i.putExtra(LoadDocActivity.EXTRA_SKIP_LOAD, true);
        i.putExtra("com.dalvoza.ink.DSApplication.isGoogleAddon", true);
        i.putExtra("UploadActivity.UploadLog", "Starting UploadActivity from " +
                "GoogleAddonSigningActivity." +
                "File Extension " + selectedDocument.getFileExtension());
        // Clearing the document lets loadEnvelopeIfNeeded proceed later; the upload result arrives
        // as request 23.
        selectedDocument = null;
        resultPending = true;
        startActivityForResult(i, 23);
    }
}
