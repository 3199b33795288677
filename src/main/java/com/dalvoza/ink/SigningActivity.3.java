package com.dalvoza.ink;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Signature;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.dh.ui.view.EnvelopeFeedbackDialog;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.payments.PaymentsActivity;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteAdapter;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.ink.signing.DSSigningApiConsumerDisclosure;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;
import com.dalvoza.ink.signing.DSSigningApiDigitalSignatureData;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.DSSigningApiSigningError;
import com.google.android.gms.tasks.OnFailureListener;
import app.ui3.DeviceCapabilities;
import logging.Logger;
import navigation.SigningNavigationListener;
import app.ui5.ChooseSignatureSheet;
import app.envelope.AppLog;
import app.envelope.Base642;
import app.envelope.DhFeatureFlags;
import app.envelope.EnvelopeUtils2;
import signing.SigningViewModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import rx.schedulers.Schedulers;

public class SigningActivity extends DSSigningBaseActivity
        implements DSSigningApiFragment.DSSigningApiFragmentDelegate, ChooseSignatureTypeDialog.Listener, AdoptSignatureDialog.AdoptSignatureListener, DrawSignatureFragment2.DrawSignatureListener,
        RecipientEditDialog.RecipientEditorHost, DeclineToSignDialogFragment2.DeclineListener, BaseActivity.ICameraAccess, ConfirmationDialogFragment.ConfirmationListener, SigningNavigationListener,
        SendingTagPaletteFragment.ITaggingPalette, SendingTagsDragListener.ITaggingTabInterface, ChooseSignatureSheet.SheetActionListener, ShareWithOthersDialog.ShareWithOthersListener, ShareWithOthersSheet.ShareSheetListener, OnFailureListener {
    /**
     * TAG to use in logging.
     */
    public static final String LOG_TAG;

    public static final String EXTRA_KEY;
    public static final String EXTRA_COMPLETING_SIGNING;
    private static final String ERROR_TAG;
    private static final Logger logger;
    private static final String DIALOG_TAG;
    protected SigningAction exitAction;
    private SigningViewModel signingSession;
    private boolean consentDisclosureShowing = false;
    private boolean isBackPressed;
    private ConfirmationDialogFragment adoptionListener;
    private boolean isPaymentPending;
    private SignatureType signatureType;
    private Recipient.Status recipientStatus;
    private boolean isCaptureInProgress = false;
    private EnvelopeFeedbackDialog connectionDialog = null;
    private int pendingDialogCount = 0;
    private boolean hasExtraLayout;
    private FrameLayout tagPaletteContainer;
    private FrameLayout signingContainer;
    private ChooseSignatureSheet dialogFragment;
    private View bottomBar;
    private boolean isBusy;
    private SendingTagPaletteFragment tagPaletteFragment;
    private DSSigningApiFragment signingFragment;
    ActivityResultLauncher<IntentSenderRequest> activityResultLauncher;
    private boolean footerToolbarVisible;
    private ChooseSignatureTypeDialog feedbackFragment;
    private boolean configChangePending;
    boolean isDhAllowed = false;
    private User currentUser;

    public enum SigningAction {
        CLOSE,
        SEND,
        SIGN_NEXT,
        SHOWING_CONFIRMATION,
        CLOSE_OFFLINE,
        SHOWING_DISCLOSURE,
        SHOWING_WHATS_NEXT,
        EMAIL_SEND
    }

    private enum FeedbackOption {
        SHARE,
        RATE
    }

    /**
     * Opens the digital-signature screen with request code 22. A null sigData starts it with no
     * data extra.
     */
    private void startDigitalSignature(DSSigningApiDigitalSignatureData sigData) {
        Intent intent = new Intent(this, DigitalSignatureActivity.class);
        if (sigData != null) {
            intent.putExtra(DigitalSignatureActivity.diSigDataExtra, sigData);
        }
        startActivityForResult(intent, 22);
    }

    /**
     * Static bridge that only delegates to isHalfOpenPosture for callers outside the instance.
     */
    static boolean isFoldableLayoutCompact(SigningActivity activity, androidx.window.layout.l_2 foldingFeature) {
        return activity.isHalfOpenPosture(foldingFeature);
    }

    /**
     * A null feature never counts. Both the state and c() must equal their d constants.
     */
    private boolean isTableTopPosture(androidx.window.layout.l_2 foldingFeature) {
        return foldingFeature != null && foldingFeature.getState() == androidx.window.layout.l_2.b_2.d
                && foldingFeature.c() == androidx.window.layout.l_2.a_2.d;
    }

    /**
     * Helper method to display error dialog with button to finish the activity
     */
    private void showErrorAndFinish(String message) {
        showDialog(
                "ShowErrorAndFinish",
                null,
                message,
                getString(android.R.string.ok),
                null,
                null,
                false);
    }

    /**
     * Returns true if the fold is in a table top posture.
     */
    static boolean isHalfOpenFoldPosture(SigningActivity activity, androidx.window.layout.l_2 foldingFeature) {
        return activity.isTableTopPosture(foldingFeature);
    }

    /**
     * The user may sign when any of their recipient entries is routed at or before the envelope's
     * current routing order. With a current order of 2, entries at 1 or 2 return true and an entry
     * at 3 does not. A missing envelope or recipient list returns false.
     */
    private boolean isUserCurrentSigner() {
        final Envelope envelope = signingSession.envelope;
        if (envelope == null || envelope.getRecipients() == null) {
            return false;
        }

        final int currentRoutingOrder = signingSession.envelope.getCurrentRoutingOrder();
        // check if the user can sign
        for (Recipient r : signingSession.envelope.getRecipients()) {
            if (r.isUser(currentUser) &&
                    r.getRoutingOrder() <= currentRoutingOrder) {
                return true;
            }
        }
        return false;
    }

    private void showSignNextDialog(Envelope pendingEnvelope) {
        // With no next envelope, or when launched with the Google add-on extra, no sign-next
        // prompt is offered and the activity closes after refreshing the status.
        if (pendingEnvelope == null || getIntent().getBooleanExtra("com.dalvoza.ink.DSApplication.isGoogleAddon", false)) {
            exitAction = SigningAction.CLOSE;
            refreshAndShowStatus();
        } else {
            // show dialog to sign next
            signingSession.pendingEnvelope = pendingEnvelope;
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString(ConfirmationDialogFragment.specificTagArgKey, "SignNextDialog");
            dialogArgs.putString(ConfirmationDialogFragment.titleArgKey,
                    getString(R.string.Signing_activity_done_sign_another));
            dialogArgs.putString(ConfirmationDialogFragment.messageArgKey,
                    getString(R.string.Signing_activity_sign_next_doc,
                            signingSession.pendingEnvelope.getSenderName(),
                            signingSession.pendingEnvelope.getSubject(),
                            DateFormat.getDateInstance(DateFormat.SHORT).format(signingSession.pendingEnvelope.getSent()),
                            DateFormat.getTimeInstance(DateFormat.SHORT).format(signingSession.pendingEnvelope.getSent())
                    ));
            dialogArgs.putString(ConfirmationDialogFragment.positiveArgKey,
                    getString(R.string.Common_Action_Sign));
            dialogArgs.putString(ConfirmationDialogFragment.negativeArgKey,
                    getString(R.string.Common_NoThanks));
            // The reference is kept so a later timeout error can dismiss this dialog before
            // showing its own.
            adoptionListener = ConfirmationDialogFragment.newInstance(dialogArgs);
            adoptionListener.showDialog2(getSupportFragmentManager());
        }
    }

    static void invokeLoadDocumentMetadata(SigningActivity activity) {
        activity.loadDocumentMetadata();
    }

    private void onFinishRequested(Boolean processEnvelope) {
        signingSession.trackApiCall("finish", null);
        requestFinishSigning();
    }

    private void showSigningError(DSSigningApiSigningError error) {
        final Bundle dialogArgs = new Bundle();
        String specificTag = "SigningErrorDialogCancelSigning";
        String positiveButtonText;
        // Timeout detection works on the message text, so it is wrapped in an Exception for the
        // shared timeout check.
        if (EnvelopeUtils2.isTimeoutError(new Exception(error.errorMessage))) {
            // Dismiss showing dialog
            if (adoptionListener != null) {
                adoptionListener.dismissAllowingStateLoss();
                adoptionListener = null;
            }

            // Show timeout dialog
            positiveButtonText = getString(R.string.Common_OK);
            dialogArgs.putString(ConfirmationDialogFragment.titleArgKey, getString(R.string.Timeout_Error));
            dialogArgs.putString(ConfirmationDialogFragment.messageArgKey, getString(R.string.SigningAPI_signing_session_timed_out));
        } else {
            // Handle signing error
            if (error.title == null) {
                error.title = getString(R.string.SigningDigitalCertificate_Error_Title);
            }
            dialogArgs.putString(ConfirmationDialogFragment.titleArgKey, error.title);

            if (error.errorMessage != null) {
                // Remove HTML breaks in error message
                error.errorMessage = error.errorMessage.replaceAll("<br />", "\n");
            }
            dialogArgs.putString(ConfirmationDialogFragment.messageArgKey, error.errorMessage);
            // The specific tag picks what happens when the button is pressed. Reload continues the
            // session. A redirect keeps the cancel tag. Anything else finishes the activity.
            if (error.reload) {
                specificTag = "SigningErrorDialogReload";
                positiveButtonText = getString(R.string.General_Continue);
            } else if (error.redirectUrl != null) {
                // Side-by-side signers get a plain OK rather than a cancel-signing label.
                positiveButtonText = signingSession.recipient != null && signingSession.recipient.isSBSSigner() ? getString(R.string.Common_OK) : getString(R.string.Signing_Cancel_Signing);
            } else {
                positiveButtonText = getString(R.string.Common_OK);
                specificTag = "ShowErrorAndFinish";
            }
        }
        dialogArgs.putString(ConfirmationDialogFragment.specificTagArgKey, specificTag);
        dialogArgs.putString(ConfirmationDialogFragment.positiveArgKey, positiveButtonText);

        ConfirmationDialogFragment.newInstance(dialogArgs).showDialog2(getSupportFragmentManager());
    }

    static void invokeSendScreenTelemetry(SigningActivity activity, HashMap telemetryData) {
        activity.sendScreenTelemetry(telemetryData);
    }

    /**
     * numAdoptions must be non-null because it is unboxed. Below 2, the bitmap is uploaded through
     * a loader. From 2 on, it is handed to the signing fragment as a data URI.
     */
    private void saveSignatureImage(Bitmap bitmap, SignatureType sigType, boolean adoptionOnly, Integer numAdoptions) {
        if (numAdoptions.intValue() < 2) {
            uploadSignatureImage(bitmap, sigType);
        } else {
            adoptSignatureImage(bitmap, adoptionOnly);
        }
    }

    private void showSignatureMethodUnavailable(boolean isMarkTouch) {
        // The general message and the method-specific hint are separated by one blank line.
        final String message = new StringBuilder()
                .append(getString(R.string.SigningAPI_signing_method_unavailable_message))
                .append("\n\n")
                .append(getString(isMarkTouch ? R.string.SigningAPI_signing_method_unavailable_draw_message :
                        R.string.SigningAPI_signing_method_unavailable_photo_message))
                .toString();
        showDialog(
                "SigningMethodUnavailable",
                getString(R.string.SigningAPI_signing_method_unavailable_title),
                message,
                getString(R.string.General_Got_It),
                null,
                null,
                false,
                false
        );
    }

    static void invokeShowFlexModeSignatureLayout(SigningActivity activity) {
        activity.showFlexModeSignatureLayout();
    }

    private void onLoadingDialogDismissed(boolean processEnvelope, DialogInterface dialog) {
        // The reference is cleared first so the dismissed dialog is not reused by the feedback or
        // close step.
        connectionDialog = null;
        DhFeatureFlags.saveUsedFeature(false, null);
        showFeedbackOrClose(processEnvelope);
    }

    private void showUpgradeError() {
        showDialog("UpgradeErrorDialog",
                getString(R.string.Account_UpgradeYourAccount),
                getString(R.string.DocusignAccess_sending_error_message),
                getString(R.string.Upgrade_Upgrade),
                getString(android.R.string.cancel),
                null);
    }

    static void invokeRefreshRecipients(SigningActivity activity) {
        activity.refreshRecipients();
    }

    private void markRecipientSent(Boolean success) {
        // Only a failure with a known recipient reverts the status to SENT. A success leaves the
        // status untouched.
        if (!success && signingSession.recipient != null) {
            signingSession.recipient.setStatus(Recipient.Status.SENT);

            // Side-by-side signers stay on this screen, so the loading indicator is hidden here.
            if(signingSession.recipient.isSBSSigner()) {
                signingFragment.hideLoading();
            }
        }
    }

    private void startConfirmSigner(DSSigningApiConsumerDisclosure disclosure, DSSigningApiDeclineOptions declineOptions) {
        // Decline options are dropped whenever declining should not be offered: the fragment
        // forbids it, the envelope or recipient is missing, the user already completed, the sender
        // is signing as or hosting this recipient, or the recipient is certified delivery.
        if (!signingFragment.canDecline()
                || signingSession.envelope == null
                || signingSession.envelope.isUserCompletedRecipient(currentUser)
                || signingSession.recipient == null
                || (signingSession.envelope.isUserIsSender(currentUser, false)
                && (signingSession.recipient.isUser(currentUser) || signingSession.recipient.isUserHost(currentUser)))
                || signingSession.recipient == null
                || signingSession.recipient.getType() == Recipient.Type.CertifiedDelivery) {
            declineOptions = null;
        }

        if (signingSession.envelope != null &&
                signingSession.recipient != null) {

            final Intent intent = ConfirmSignerActivity.createIntent(getThisActivity(),
                    signingSession.envelope.getParcelableEnvelopeId(),
                    signingSession.recipient.getRecipientId(),
                    disclosure,
                    declineOptions, signingSession.envelope.getSenderName(), false, false);

            intent.putExtra("dismiss_payment", isCaptureInProgress);

            // Foldable is tested before large screen, so a foldable that also counts as large gets
            // the foldable size.
            if (DeviceCapabilities.instance.isFoldable(getThisActivity())) {
                intent.putExtra("forceOverrideHeight", getResources().getDimensionPixelSize(R.dimen.custom_email_foldabable_screen_dialog_height));
                intent.putExtra("forceOverrideWidth", getResources().getDimensionPixelSize(R.dimen.custom_email_foldabable_screen_dialog_width));
            } else if (DeviceCapabilities.instance.isLargeScreen(getThisActivity())) {
                intent.putExtra("forceOverrideHeight", getResources().getDimensionPixelSize(R.dimen.custom_email_tablet_screen_dialog_height));
                intent.putExtra("forceOverrideWidth", getResources().getDimensionPixelSize(R.dimen.custom_email_tablet_screen_dialog_width));
            } else {
                intent.putExtra("forceOverrideHeight", getResources().getDimensionPixelSize(R.dimen.custom_email_default_screen_dialog_height));
                intent.putExtra("forceOverrideWidth", getResources().getDimensionPixelSize(R.dimen.custom_email_default_screen_dialog_width));
            }
            // Guards against a second launch while the disclosure is already up or after back was
            // pressed. The flag is cleared only outside this method.
            if (isBackPressed || consentDisclosureShowing) {
                return;
            }
            consentDisclosureShowing = true;
            // The result arrives with request code 21.
            startActivityForResult(intent, 21);
        }
    }

    static void invokeRemoveNotification(SigningActivity activity, ParcelUuid uuid) {
        activity.removeNotification(uuid);
    }

    private void launchIntentSender(IntentSender intentSender) {
        IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(intentSender).build();
        activityResultLauncher.launch(intentSenderRequest);
    }

    private void requestAddCCRecipients() {
        SigningActivity activity = this;

        // Request add CC recipients
        signingFragment.getAddCCRecipientsOptions(response -> activity.showCcRecipients(response));
    }

    static void invokeShowErrorAndFinish(SigningActivity activity, String message) {
        activity.showErrorAndFinish(message);
    }

    private void onScannerResult(ActivityResult activityResult) {
        // Only a successful scan is forwarded. A cancelled or failed scan is ignored.
        if (activityResult.getResultCode() == RESULT_OK) {
            signingFragment.handleResultFromScanner(activityResult);
        }
    }

    private void showSignatureBottomSheet() {
        // Showing the sheet is reported with its reason before it is displayed.
        HashMap<String, String> params = buildTrackingParams();
        params.put("reason", "Device set to FlexMode, Show Signature BottomSheet");
        sendScreenTelemetry(params);

        // signatureType must already be set because its name is passed to the sheet.
        dialogFragment = ChooseSignatureSheet.Companion.newInstance(signatureType.toString());
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), ChooseSignatureSheet.TAG);
    }

    static void invokeShowErrorMessage(SigningActivity activity, SignatureType sigType) {
        activity.showErrorMessage(sigType);
    }

    private void onNextClicked(View view) {
        if (signingFragment != null) {
            signingSession.trackResponsiveNavigation("Next");
            signingFragment.navigateToNextPage();
        }
    }

    private void showSignatureAdoption() {
        feedbackFragment = ChooseSignatureTypeDialog.newInstance(signatureType);
        feedbackFragment.showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    static void invokeShowSignNext(SigningActivity activity, Envelope pendingEnvelope) {
        activity.showSignNextDialog(pendingEnvelope);
    }

    private void onPreviousClicked(View view) {
        if (signingFragment != null) {
            signingSession.trackResponsiveNavigation("Previous");
            signingFragment.navigateToPreviousPage();
        }
    }

    static void invokeShowUpgradeError(SigningActivity activity) {
        activity.showUpgradeError();
    }

    private void setSigningLoading(Boolean isLoading) {
        isDhAllowed = isLoading;
    }

    private void loadEnvelopeAsync(Envelope envelope) {
        SigningActivity activity = this;
        // The cache update is moved onto Schedulers.io(), off the main thread.
        rx.b_2.a(subscriber -> activity.updateEnvelopeInCache(envelope, subscriber)).k(Schedulers.io()).f();
    }

    private void requestCameraAccess() {
        requestCameraAccess(this);
    }

    static void invokeStartConfirmSigner(SigningActivity activity, DSSigningApiConsumerDisclosure disclosure, DSSigningApiDeclineOptions declineOptions) {
        activity.startConfirmSigner(disclosure, declineOptions);
    }

    private void setPaletteVisibility(boolean show) {
        if (hasExtraLayout) {
            tagPaletteContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void startSigningFlow() {
        // In offline mode the recipients cannot be reloaded, so signing finishes with the envelope
        // as cached.
        if (isOfflineMode()) {
            trackAndFinishSigning();
        } else if (signingSession.envelope != null && signingSession.envelope.getID() != null) {

            // Loader id 0 is restarted so an earlier result is not delivered again. If the
            // envelope or its ID is missing, nothing happens.
            getSupportLoaderManager().restartLoader(0, null, wrapLoaderDialog(
                    0,
                    getString(R.string.Signing_activity_loading_signers),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the loading dialog abandons signing and returns to the
                            // documents list.
                            SigningActivity.openDocumentsAndFinish(SigningActivity.this);
                        }
                    },
                    new RecipientManager.GetRecipients(
                            DSApplication.getInstance().getCurrentUser(),
                            signingSession.envelope.getID(),
                            true, true, false) {
                        @Override
                        public void onLoadFinished(
                                Loader<ChainResult<List<Recipient>>> loader,
                                ChainResult<List<Recipient>> result) {
                            try {
                                // Update recipients in the in-memory envelope object
                                SigningActivity.getSigningSession(SigningActivity.this).envelope.setRecipients(result.get());
                                SigningActivity.this.trackAndFinishSigning();
                            } catch (Exception e) {
                                SigningActivity.getSigningSession(SigningActivity.this).trackScreenUrlEvent("updateRecipientsAndStartSigning", "Exception: " + e.getMessage());
                                SigningActivity activity = SigningActivity.this;
                                SigningActivity.invokeShowErrorAndFinish(activity, activity.getString(R.string.Signing_activity_unable_to_load_document));
                            } finally {
                                // The loader is destroyed on both paths so a finished result is
                                // not delivered again when the activity reattaches.
                                SigningActivity.this.getSupportLoaderManager().destroyLoader(0);
                            }
                        }
                    }));
        }
    }

    private void setPreviousOrientation() {
        // Large layouts skip this branch. pendingDialogCount holds a Configuration orientation
        // constant here, which is compared with the current orientation.
        if (!getResources().getBoolean(R.bool.isLarge)) {
            if (getResources().getConfiguration().orientation == pendingDialogCount) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                return;
            } else {
                switch (pendingDialogCount) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void showErrorMessage(SignatureType signatureType) {
        // The adoption is cancelled before the error is shown. Types other than SIGNATURE and
        // INITIALS leave the message null.
        adoptCanceled();
        // Get error message
        String error = null;
        if (signatureType == SignatureType.SIGNATURE) {
            error = String.format(getString(R.string.unable_to_adopt_signature), getString(R.string.Signing_Signature));
        } else if (signatureType == SignatureType.INITIALS) {
            error = String.format(getString(R.string.unable_to_adopt_signature), getString(R.string.Identity_initials));
        }

        showErrorDialog(error, null);
    }

    static void invokeShowSignatureBottomSheet(SigningActivity activity) {
        activity.showSignatureBottomSheet();
    }

    private void onSignatureDismissClicked(View view) {
        setFooterVisible(false);
    }

    private void triggerCaptureSig(SignatureType sigType) {
        // The type is stored before the capture starts so the capture result can be matched to
        // signature or initials.
        signatureType = sigType;
        try {
            startCapture(
                    FileProvider.getUriForFile(
                            this,
                            "com.dalvoza.ink.fileprovider",
                            DSApplication.getInstance().createTempFile("DSI", ".jpg")),
                    sigType);
        } catch (IOException e) {
            // Without a temp file no capture is started, and only the toast is shown.
            Toast.makeText(SigningActivity.this,
                    R.string.camera_signature_capture_activity_unable_to_create_temp_file,
                    Toast.LENGTH_LONG).show();
        }

    }

    private void onSignatureSettingsError(Throwable throwable) {
        AppLog.logDebug(LOG_TAG, "Error in getting Signature Adoption Settings");
        // A failed settings load still updates the signature state, so the flow is not left
        // waiting.
        updateSignatureState();

    }

    private void markEnvelopeDownloaded(rx.k_2 event) {
        // Local documents are discarded and the download status is reset to 0 before saving, so
        // the stored envelope no longer points at removed files.
        EnvelopeUtils2.discardDocuments(currentUser, signingSession.envelope);
        signingSession.envelope.setDownloadStatus(0);
        EnvelopeUtils2.saveEnvelope(currentUser, signingSession.envelope);
    }

    private void uploadSignatureImage(final Bitmap bitmap, final SignatureType type) {
        // Loader id 5 is reused on each restart. The envelope ID and the recipient must be
        // non-null.
        getSupportLoaderManager().restartLoader(5, null,
                wrapLoaderDialog(5, getString(R.string.AdoptSignature_progress),
                        new SignatureManager.SetRecipientSignatureImage(currentUser,
                                signingSession.envelope.getID().toString(),
                                signingSession.recipient.getRecipientId(),
                                type,
                                bitmap) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Signature>> loader,
                                                       ChainResult<Signature> result) {
                                try {
                                    SigningActivity.this.onSignatureUploaded(result.get(), type);
                                    // The adoption analytics event is sent only after a successful
                                    // upload.
                                    DSAnalyticsUtil.getTrackerInstance(SigningActivity.this).sendAdoptSignatureEvent();
                                } catch (ChainLoaderException ex) {
                                    SigningActivity.invokeShowErrorMessage(SigningActivity.this, type);
                                }
                            }
                        }));
    }

    private void onProgressDialogTimeout(RemoteSigningSuccessDialog dialog) {
        // The check runs 5 seconds after posting, when the activity may already be finishing.
        // State-loss dismissal is needed because state may have been saved by then.
        if (!isFinishing()) {
            dialog.dismissAllowingStateLoss();
            completeSigningFlow();
        }
    }

    private void adoptSignatureImage(Bitmap signatureImage, boolean isInitials) {
        // Compress signature image to PNG
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        signatureImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] data = baos.toByteArray();

        // Base64 encode
        String sigImageString = "data:image/png;base64," + Base642.encodeToString(data, 0);

        // Strip newlines
        sigImageString = sigImageString.replace("\n", "");

        // Adopt
        signingFragment.adoptSignatureOrInitials(sigImageString, isInitials);
    }

    private void showProgressDialog() {
        RemoteSigningSuccessDialog progressDialog = RemoteSigningSuccessDialog.newInstance();
        // State-loss commit lets the dialog be added even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(progressDialog, RemoteSigningSuccessDialog.TAG)
                .commitAllowingStateLoss();

        // Dismiss the dialog after 5 seconds
        SigningActivity activity = this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.onProgressDialogTimeout(progressDialog)
                , 5000L);
    }

    /**
     * True only when at least one payment both has payable methods and uses a supported payment
     * option. A missing recipient or an empty payment list gives false.
     */
    private boolean hasPayablePaymentMethods() {
        if (signingSession.recipient == null) {
            return false;
        }
        if (signingSession.recipient.getPayments() == null || signingSession.recipient.getPayments().isEmpty()) {
            return false;
        }
        for (final Payment p : signingSession.recipient.getPayments()) {
            if (p.hasPayablePaymentMethods() && p.isPaymentOptionSupported()) {
                return true;
            }
        }
        return false;
    }

    private void refreshToolbar() {
        // show the signing tip if the bottom bar is hidden
        if (!isPaymentPending && bottomBar.getVisibility() != View.VISIBLE) {
            setSigningTipVisibility(View.VISIBLE);
        }

        supportInvalidateOptionsMenu();
    }

    private void startPaymentFlow() {
        if (hasPayablePaymentMethods()) {
            transitionToPaymentActivity(PaymentsActivity.DisplayState.NEW);
        } else {
            // Without a usable payment method, signing is directed to the browser instead of the
            // payments screen.
            signingFragment.showSigningInBrowserDialog
                    (getString(R.string.Payments_MethodNotSupportedTitle),
                            getString(R.string.Payments_MethodNotSupportedMessage));
        }
    }

    private void onTagPaletteStateChanged(Boolean show) {
        // A hidden palette means a payment is pending. The toolbar refresh uses that flag on the
        // UI thread.
        isPaymentPending = !show;

        //Refresh toolbar based on payment state
        runOnUiThread(this::refreshToolbar);

        // Do not show tagging palette while waiting for payment activity
        show = !(isPaymentPending || isOfflineMode());

        // hasExtraLayout tracks whether the palette is actually shown, which may be false even
        // when show was requested.
        hasExtraLayout = show;

        if (show) {
            tagPaletteContainer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace tag palette fragment with a new instance
            tagPaletteFragment = SendingTagPaletteFragment.newInstance(SendingTagPaletteAdapter.TagPaletteType.SIGNING);
            transaction.replace(R.id.tag_palette_fragment, tagPaletteFragment, SendingTagPaletteFragment.TAG);
            // Committing immediately makes the new fragment present before rearrangeTagPalette
            // runs.
            transaction.commitNowAllowingStateLoss();

            if (configChangePending) {
                rearrangeTagPalette();
            }
        } else {
            tagPaletteContainer.setVisibility(View.GONE);
        }

        // A pending configuration change is cleared on both paths, even when the palette stays
        // hidden.
        configChangePending = false;
    }
}
