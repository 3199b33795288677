package com.dalvoza.ink;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelUuid;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import app.envelope.AppLog;
import app.envelope.CropHelper;
import app.envelope.ListUtils;
import app.envelope.RecipientUtils2;
import app.prefs2.SharedPrefsFactory;
import app.ui5.ChooseSignatureSheet;
import analytics.events.AnalyticsData;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.scan.ScanHelper;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.ink.email.SignAndReturnEmailDialogActivity;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.PostSigningActivity;
import com.dalvoza.ink.signing.SigningCCRecipients;
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanner;
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import logging.Logger;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import signing.SigningViewModel;
import app.analytics.DsAnalytics;

/**
 * A class to display signing page and carry out the user's actions that relate
 * to the signing page.
 */
public class SigningActivity extends BaseSigningActivity
        implements DSSigningApiFragment.DSSigningApiFragmentDelegate,
        ChooseSignatureTypeDialog.Listener, AdoptSignatureDialog.AdoptSignatureListener,
        DrawSignatureFragment2.DrawSignatureListener, RecipientEditDialog.RecipientEditorHost, DeclineToSignDialogFragment2.DeclineListener,
        BaseActivity.ICameraAccess, ConfirmationDialogFragment.ConfirmationListener,
        RecipientRoleDialogFragment.Host, SendingTagPaletteFragment.ITaggingPalette,
        SendingTagsDragListener.ITaggingTabInterface, ChooseSignatureSheet.SheetActionListener,
        ShareWithOthersDialog.ShareWithOthersListener, ShareWithOthersSheet.ShareSheetListener,
        OnFailureListener {

    /**
     * Tag for the logger
     */
    public static final String LOG_TAG;

    private static final String DIALOG_TAG;

    public static final String ACTION_PAYMENT_SKIPPED;

    private static final String ERROR_TAG;

    public static final String EXTRA_KEY;

    public static final String EXTRA_DEEPLINK_SIGNING;

    private static final Logger LOGGER;
    /**
     * The type of signature that user currently asks for.
     */
    private SignatureType signatureType;
    /**
     * The button label and behavior
     */
    protected SigningAction exitAction;

    private Button actionButton;
    private Button actionButton2;
    private FrameLayout container;

    /**
     * The local copy of the instance of the SFJ.
     */
    private DSSigningApiFragment signingFragment;

    /**
     * Set before most leave paths, including back, error dialogs and cancelled disclosure.
     */
    boolean finishRequested = false;

    /**
     * true once digital signing has been applied.
     */
    private boolean digitalSigningApplied = false;

    /**
     * cameraImageUri points to the image captured by the camera.
     */
    private Uri cameraImageUri;

    private ConfirmationDialogFragment adoptionListener;

    private boolean consentDisclosureShowing = false;

    private boolean isBusy;

    private SigningViewModel signingSession;

    private User currentUser;

    private boolean isCaptureInProgress = false;

    /**
     * True while the TSP activity for request 27 is open.
     */
    private boolean sessionExpired = false;

    private boolean hasFeedbackPending;

    /**
     * While true, back presses are ignored. It is cleared when the expiry or payment-calculation
     * dialog is answered.
     */
    private boolean sessionExpiring = false;

    private boolean isDocumentsLoaded;

    /**
     * Orientation at the time the draw signature dialog was opened.
     */
    private int pendingDialogCount = 0;

    /**
     * Whether flex mode signature layout is active
     */
    private boolean flexModeActive;

    /**
     * Returned as is by getDocumentScale.
     */
    private float documentScale = 0.65f;

    private boolean isBackPressed;

    private Recipient.Status recipientStatus;

    private ChooseSignatureSheet signatureSheet;

    private AdoptSignatureDialog dialogController;

    DsAnalytics analyticsTracker;

    @Override
    public boolean canAddRecipient(RecipientEditDialog dialog, Recipient recipient) {

        // Returns false at the first duplicate, so an envelope with no recipients accepts any new
        // one.
        for (Recipient recipientExisting : signingSession.envelope.getRecipients()) {
            if (DSUtil.isDuplicateRecipient(recipientExisting, recipient, this))
                return false;
        }
        return true;
    }

    protected void launchChooseSigner() {
        // The result returns as request 15. It loads the chosen recipient and starts signing, or
        // leaves on cancel.
        startActivityForResult(new Intent(this, ChooseSignerActivity.class)
                .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", signingSession.envelope.getParcelableEnvelopeId())
                .putExtra("extra_offline_mode", isOfflineMode()), 15);
    }

    @Override
    public void drawSignature(SignatureType signatureType_) {
        // Drawing is not offered when the settings restrict it for the current sender
        if (signingSession != null && signingSession.isCurrentUserSender() &&
                SharedPrefsFactory.generalSettingsStore(this).isDrawRestricted()) {
            showSignatureMethodUnavailable(true);
        } else {
            // Save current configuration to remember the orientation when drawing it
            pendingDialogCount = getResources().getConfiguration().orientation;
            dialogController = AdoptSignatureDialog.newInstance(signatureType_);
            dialogController.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onSharePressed() {
        // SEND is set before finishing because the result of request 29 reads exitAction to decide
        // on review counters.
        exitAction = SigningAction.SEND;
        signingSession.trackShare("Share",
                SharedPrefsFactory.svlStore(getApplicationContext()).getShareDetails());
        // The recipient is marked COMPLETED before finishing, as in the CanShareConfirmDialog
        // positive action.
        signingSession.recipient.setStatus(Recipient.Status.COMPLETED);
        requestFinishSigning();
    }

    protected void launchPostSigning() {
        Folder.SearchType searchType = null;
        // TIRAMISU and later use the typed getSerializableExtra. Older versions use the untyped
        // overload and cast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            searchType = (Folder.SearchType) getIntent()
                    .getSerializableExtra("com.dalvoza.ink.SigningActivity.searchType", Folder.SearchType.class);
        } else {
            searchType = (Folder.SearchType) getIntent()
                    .getSerializableExtra("com.dalvoza.ink.SigningActivity.searchType");
        }
        // Deep-link signing always uses ALL, even when a search type was passed.
        if (searchType == null || getIntent().getBooleanExtra(SigningActivity.EXTRA_DEEPLINK_SIGNING, false)) {
            searchType = Folder.SearchType.ALL;
        }

        Envelope env = signingSession.envelope;
        Recipient recipient = signingSession.recipient;
        // The result returns as request 24.
        startActivityForResult(
                PostSigningActivity.getPostSigningActivityIntent(this, env,
                        recipient, recipient.getEmail(), searchType,
                        PostSigningActivity.CurrentState.IPS_FINISHED),
                24);
    }

    protected boolean isOfflineMode() {
        return false;
    }

    /**
     * Called when there is a drawn signature
     *
     * @param signature the drawn signature
     */
    @Override
    public void finishedDrawingSignature(Bitmap signature, SignatureType signatureType) {
        // A null bitmap means nothing was drawn. No analytics or processing happen, but the flex
        // layout is still closed.
        if (signature != null) {
            Map<AnalyticsEvents.AnalyticsProperty, String> map = new HashMap<>();
            map.put(AnalyticsEvents.AnalyticsProperty.Signature_Type,
                    signatureType.name().toLowerCase());
            map.put(AnalyticsEvents.AnalyticsProperty.Adoption_Method, "Draw");
            // While flex mode is active, "tabletop" replaces the device type as the adoption mode.
            if (flexModeActive) {
                map.put(AnalyticsEvents.AnalyticsProperty.Adoption_Mode, "tabletop");
            } else {
                map.put(AnalyticsEvents.AnalyticsProperty.Adoption_Mode, DSUtil.getDeviceType());
            }
            DSAnalyticsUtil.getTrackerInstance(this).track(
                    AnalyticsEvents.AnalyticsEvent.Finish_Signature_Creation,
                    AnalyticsEvents.AnalyticsCategory.Signing, map);

            processCapturedBitmap(signature, signatureType, true);
        }
        closeFlexModeSignatureLayout();
    }

    /**
     * Called when the back button is pressed in generic dialogs
     *
     * @param tag tag of the dialog
     */
    @Override
    public void genericConfirmationBackPressed(String tag) {
        // Unknown tags are ignored. SignNextDialog and CanShareConfirmDialog behave the same as
        // their negative buttons.
        switch (tag) {
            case "SignNextDialog":
                adoptionListener = null;
                exitAction = SigningAction.CLOSE;
                signingSession.trackSignNextEnvelope(false);
                refreshAndShowStatus();
                break;
            case "ShareAndRateShareDialog":
                signingSession.trackShareRateDialog("ShareDialog", "Back Pressed");
                finishRequested = true;
                finishAndOpenDocuments();
                break;
            case "ShareAndRateRateDialog":
                signingSession.trackShareRateDialog("RateDialog", "Back Pressed");
                finishRequested = true;
                finishAndOpenDocuments();
                break;
            case "ShowErrorAndFinish":
                finishRequested = true;
                finishAndOpenDocuments();
                break;
            case "SigningErrorDialogReload":
                // Back on the reload prompt cancels signing, unlike the positive button, which
                // restarts it.
                signingFragment.cancelSigning();
                finishRequested = true;
                finishAndOpenDocuments();
                break;
            case "SigningErrorNoBrowser":
                finishRequested = true;
                finishAndOpenDocuments();
                break;
            case "SessionAboutToExpire":
                // Routes to onBackPressed, which only acts while sessionExpiring is false.
                onBackPressed();
                break;
            case "CanShareConfirmDialog":
                markRecipientSent();
                break;
        }
    }

    /**
     * Called when negative button is pressed in generic dialogs
     *
     * @param tag tag of the dialog
     */
    @Override
    public void genericConfirmationNegativeAction(String tag) {
        switch (tag) {
            case "SignNextDialog":
                adoptionListener = null;
                exitAction = SigningAction.CLOSE;
                signingSession.trackSignNextEnvelope(false);
                refreshAndShowStatus();
                break;
            case "ShareAndRateShareDialog":
                // "Never" stores Integer.MIN_VALUE in the share counter. The positive rate answer
                // stores the same value in the rate counter. Share "Not Now" stores -2, and rate
                // "Not Now" leaves its counter unchanged.
                SharedPrefsFactory.sharingStore(getApplication())
                        .setShareDialogCounter(Integer.MIN_VALUE);
                signingSession.trackShareRateDialog("ShareDialog", "Never");
                finishAndOpenDocuments();
                break;
            case "ShareAndRateRateDialog":
                SharedPrefsFactory.sharingStore(getApplication())
                        .setRateDialogCounter(Integer.MIN_VALUE);
                signingSession.trackShareRateDialog("RateDialog", "Never");
                finishAndOpenDocuments();
                break;
            case "SessionAboutToExpire":
                // Clears the flag so onBackPressed acts again.
                sessionExpiring = false;
                finishAndOpenDocuments();
                break;
            case "CanShareConfirmDialog":
                markRecipientSent();
                break;
            case "PaymentCalculateErrorDialog":
                sessionExpiring = false;
                finishAndOpenDocuments();
                break;
        }
    }

    /**
     * Called when neutral button is pressed in generic dialogs
     *
     * @param tag tag of the dialog
     */
    @Override
    public void genericConfirmationNeutralAction(String tag) {
        switch (tag) {
            case "ShareAndRateShareDialog":
                // "Not Now" writes -2 rather than Integer.MIN_VALUE, so it stays distinct from
                // "Never".
                SharedPrefsFactory.sharingStore(getApplication())
                        .setShareDialogCounter(-2);
                signingSession.trackShareRateDialog("ShareDialog", "Not Now");
                finishAndOpenDocuments();
                break;
            case "ShareAndRateRateDialog":
                signingSession.trackShareRateDialog("RateDialog", "Not Now");
                finishAndOpenDocuments();
                break;
        }
    }

    /**
     * Called when positive button is pressed in generic dialogs
     *
     * @param tag tag of the dialog
     */
    @Override
    public void genericConfirmationPositiveAction(String tag) {
        DSSigningApiFragment sigApiFrag = null;
        switch (tag) {
            case "SignNextDialog":
                adoptionListener = null;
                exitAction = SigningAction.SIGN_NEXT;
                signingSession.trackSignNextEnvelope(true);
                refreshAndShowStatus();
                break;

            case "CanShareConfirmDialog":
                signingSession.recipient.setStatus(Recipient.Status.COMPLETED);
                requestFinishSigning();
                break;
            case "ShareAndRateShareDialog":
                signingSession.trackShareRateDialog("ShareDialog", "Yes");
                shareDocuSign();
                finishAndOpenDocuments();
                break;
            case "ShareAndRateRateDialog":
                SharedPrefsFactory.sharingStore(getApplication()).setRateDialogCounter(Integer.MIN_VALUE);
                signingSession.trackShareRateDialog("RateDialog", "Yes");
                // The store screen returns with request code 0, which onActivityResult answers by
                // finishing and opening documents whatever the result.
                startActivityForResult(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.dalvoza.ink")),
                        0);
                break;
            case "SigningErrorDialogCancelSigning":
            case "ShowErrorAndFinish":
                finishRequested = true;
                finishAndOpenDocuments();
                break;
            case "SigningErrorDialogReload":
                sigApiFrag = signingFragment;
                restartSigning(sigApiFrag);
                break;
            case "SigningErrorNoBrowser":
            case "EnvelopeInCorrectStatus":
                finishAndOpenDocuments();
                break;
            case "SessionAboutToExpire":
                sigApiFrag = signingFragment;
                // The fragment may be null. sessionExpiring is cleared either way.
                if (sigApiFrag != null) {
                    sigApiFrag.keepSessionAlive();
                }
                sessionExpiring = false;
                break;
            case "CannotPayWithMobile":
                finishRequested = true;
                finishAndOpenDocuments();
                break;
            case "UpgradeErrorDialog":
                // The upgrade screen opens only when connected.
                if (DSApplication.getInstance().isConnectedThrowToast()) {
                    Intent i = new Intent(this, PlanUpgradeActivity.class);
                    i.putExtra(UpgradeActivity.EXTRA_UPGRADE_SOURCE, "signing");
                    startActivity(i);
                }
                break;
            case "PaymentCalculateErrorDialog":
                // Retries only when connected, by clicking the action button again.
                if (DSApplication.getInstance().isConnectedThrowToast()) {
                    actionButton.callOnClick();
                }
                break;
            // Only the positive handler forwards unknown tags to the superclass.
            default:
                super.genericConfirmationPositiveAction(tag);
        }
    }

    @Override
    public Float getDocumentScale() {
        return this.documentScale;
    }

    @Override
    public int getEnvelopeDocumentListSize() {
        return signingSession.tagCount;
    }

    @Override
    public void recaptureSignature() {
        captureSignature(signatureType);
    }

    public void launchScan() {
        try {
            GmsDocumentScanner scanner = GmsDocumentScanning.getClient(new GmsDocumentScannerOptions.Builder()
                    .setGalleryImportAllowed(true)
                    .c(102)
                    .d(1)
                    .build());
            // Failures the task reports later go to onFailure on this activity. Only exceptions
            // thrown while building the client or the request reach the catch block.
            Task<IntentSender> result = scanner.getStartScanIntent(this);
            result
                    .addOnSuccessListener(f -> launchIntentSender(f))
                    .addOnFailureListener(this);
        } catch (Exception e) {
            // The exception message and the current scan flow's request type are tracked as a
            // Scan_Launch_Error event.
            HashMap<AnalyticsEvents.AnalyticsProperty, String> props = new HashMap<>();
            props.put(AnalyticsEvents.AnalyticsProperty.Error, e.getMessage());
            props.put(AnalyticsEvents.AnalyticsProperty.Scan_Mode, ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
            AnalyticsData data = new AnalyticsData(AnalyticsEvents.AnalyticsEvent.Scan_Launch_Error, AnalyticsEvents.AnalyticsCategory.Scan, props);
            analyticsTracker.track(data);
        }
    }

    @Override
    public void launchTsp(DSSigningApiFragment fragment, String openUrl) {
        // Set before the TSP activity opens and cleared again when request 27 returns.
        sessionExpired = true;
        String senderName = null;
        // The signer name is the signing group name when the group has users, otherwise the
        // recipient name, and null when there is no recipient.
        if (signingSession.recipient != null) {
            if (signingSession.recipient.getSigningGroupUsers() != null && signingSession.recipient.getSigningGroupUsers().size() > 0) {
                senderName = signingSession.recipient.getSigningGroupName();
            } else {
                senderName = signingSession.recipient.getName();
            }
        }
        String signatureProvider = getRecipientSignatureProvider();
        DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvents.AnalyticsEvent
                .Sbs_Open_Signing, AnalyticsEvents.AnalyticsCategory.Signing,
                AnalyticsEvents.AnalyticsProperty
                        .Tsp_Provider, signatureProvider);
        // The result returns as request 27.
        startActivityForResult(new Intent(this, SigningTspActivity.class)
                        .putExtra("TspUrl", openUrl)
                        .putExtra("TspProvider", signatureProvider)
                        .putExtra("EnvelopeName",
                                signingSession.envelope != null ? signingSession.envelope.getSubject() : null)
                        .putExtra("CurrentSignerName", senderName),
                27);
    }

    @Override
    public boolean isAutoRoutingEnabled(RecipientEditDialog dialog) {
        if (signingSession.envelope == null
                || ListUtils.isNullOrEmpty(signingSession.envelope.getRecipients())
                || signingSession.envelope.getRecipients().size() < 2)
            return false;

        // if all recipients will have the same routing order, auto routing is disabled
        int firstRoutingOrder = signingSession.envelope.getRecipients().get(0).getRoutingOrder();
        for (Recipient recip : signingSession.envelope.getRecipients()) {
            if (recip.getRoutingOrder() != firstRoutingOrder)
                return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {

        switch (requestCode) {
            case 0:
                finishAndOpenDocuments();
                break;
            // Cancels signing, leaves, and also passes the result to the superclass.
            case 3:
                signingFragment.cancelSigning();
                finishRequested = true;
                finishAndOpenDocuments();
                super.onActivityResult(requestCode, responseCode, data);
                break;
            case 26:
                if (signingFragment != null) {
                    signingFragment.onActivityResult(requestCode, responseCode, data);
                }
                break;
            case 27: {
                sessionExpired = false;
                // Only RESULT_OK with data forwards the TSP status and marks feedback pending.
                // Result 2 or cancel leaves signing, and other codes do nothing.
                if (responseCode == RESULT_OK) {
                    if (data != null) {
                        hasFeedbackPending = true;
                        String tspStatus = data.getStringExtra("TspStatus");
                        signingFragment.sendTspStatus(tspStatus);
                    }
                } else if (responseCode == 2 || responseCode == RESULT_CANCELED) {
                    finishOrOpenDocuments();
                }
            }
            break;

            // Whatever its result code, request 13 opens the sign-and-return screen, whose result
            // returns as request 29.
            case 13:
                startActivityForResult(SignAndReturnPostSigningActivity.newIntent(this, true, "Share"), 29);
                break;
            case 14:
                // Cancelling the CC picker asks for CC recipients again instead of leaving.
                if (responseCode == RESULT_OK) {
                    // upon select, get the list of selected CC
                    if (data != null) {
                        final SigningCCRecipients ccRecipients = data.getParcelableExtra(DSSVLActivity.EXTRA_CC_RECIPIENTS);
                        onCcRecipientsSelected(ccRecipients);
                    }
                } else {
                    requestAddCCRecipients();
                }
                break;
            case 15:
                // data is read only on RESULT_OK. Any other result leaves signing.
                if (responseCode == RESULT_OK) {
                    toggleBusy(true);
                    String email = data.getStringExtra("com.dalvoza.ink.EXTRA_RECIPIENT_ID");
                    ParcelUuid envelopeId = data.getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
                    RecipientUtils2.loadRecipient(currentUser, email, envelopeId, 2)
                            .h(Schedulers.io())
                            .d(AndroidSchedulers.mainThread())
                            .g(new SingleSubscriber<Recipient>() {
                                @Override
                                public void onSuccess(final Recipient recipient) {
                                    // The busy state is cleared on both success and error.
                                    toggleBusy(false);
                                    startRecipientSigning(recipient);
                                }

                                @Override
                                public void onError(final Throwable e) {
                                    toggleBusy(false);
                                    AppLog.logErrorThrowable(LOG_TAG, "Error getting recipient from DB", e);
                                }
                            });
                } else {
                    finishAndOpenDocuments();
                }
                break;
            case 17:
                if (responseCode == RESULT_OK) {
                    // Orientation is fixed before cropping. If the image cannot be read, the
                    // pending adoption is cancelled so the page is not left waiting. Request 17
                    // crops into 19 (signature).
                    if (CropHelper.fixOrientation(cameraImageUri, this)) {
                        performCrop(cameraImageUri, 19);
                    } else {
                        Toast.makeText(this, R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                        signingFragment.cancelAdoptSignatureOrInitials();
                    }
                } else {
                    signingFragment.cancelAdoptSignatureOrInitials();
                }
                // The camera URI grant is revoked on every outcome, success or cancel.
                revokeUriPermission(cameraImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            case 18:
                if (responseCode == RESULT_OK) {
                    // Same as request 17, but for initials: the crop returns as request 20.
                    if (CropHelper.fixOrientation(cameraImageUri, this)) {
                        performCrop(cameraImageUri, 20);
                    } else {
                        Toast.makeText(this, R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                        signingFragment.cancelAdoptSignatureOrInitials();
                    }
                } else {
                    signingFragment.cancelAdoptSignatureOrInitials();
                }
                // Revoked on every outcome, as for request 17.
                revokeUriPermission(cameraImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            case 19:
                handleAdoptResult(responseCode, data, SignatureType.SIGNATURE);
                break;
            case 20:
                handleAdoptResult(responseCode, data, SignatureType.INITIALS);
                break;
            case 21:
                consentDisclosureShowing = false;
                // Response 0 is RESULT_CANCELED. If more than one recipient is still in the
                // CURRENT section, signing is tracked and finished instead of cancelled. With zero
                // or one, the session is cancelled, and for an envelope in CORRECT status the
                // cached correcting envelope is cleared before leaving.
                if (responseCode == 0) {
                    User currUser = DSApplication.getInstance().getCurrentUser();
                    Map<Envelope.RecipientSection, List<Recipient>> recipMap = signingSession != null && signingSession.envelope != null && signingSession.envelope.getSortedRecipientsForUser(currUser, true) != null
                            ? signingSession.envelope.getSortedRecipientsForUser(currUser, true) : new EnumMap<Envelope.RecipientSection, List<Recipient>>(Envelope.RecipientSection.class);
                    int numPendingRecipients = 0;
                    if (recipMap.get(Envelope.RecipientSection.CURRENT) != null) {
                        List<Recipient> pendingRecipients = recipMap.get(Envelope.RecipientSection.CURRENT);
                        numPendingRecipients = pendingRecipients.size();
                    }
                    if (numPendingRecipients > 1) {
                        trackAndFinishSigning();
                    } else {
                        signingFragment.cancelSigning();
                        finishRequested = true;
                        if (null != signingSession && null != signingSession.envelope &&
                                Envelope.Status.CORRECT == signingSession.envelope.getStatus()) {
                            DSApplication.getInstance().getEnvelopeCache().setCorrectingEnvelope(null);
                        }
                        finishAndOpenDocuments();
                    }
                } else if (responseCode == 2) {
                    // Response 2 is a decline. The reason and the withdrawal flag come from the
                    // result extras and go straight to the fragment.
                    final String declineReason = data.getStringExtra("decline_reason");
                    final boolean shouldWithdraw =
                            data.getBooleanExtra("consent_withdrawn", false);
                    signingFragment.declineSigning(declineReason, shouldWithdraw);
                } else {
                    // Any other response accepts the disclosure. An IPS recipient's email is first
                    // replaced with the one returned by the disclosure screen.
                    if (signingSession.recipient != null && signingSession.recipient.isIPS(false))
                        signingSession.recipient.setEmail(data.getStringExtra("ips_email"));

                    setCurrentRecipientAndNotify(signingSession.recipient, false);
                    signingFragment.acceptConsumerDisclosure();
                }
                break;
            case 22:
                if (responseCode == RESULT_OK) {
                    // The flag is set before digital signing is applied, and only for RESULT_OK.
                    digitalSigningApplied = true;
                    signingFragment.applyDigitalSigning();
                }
                break;
            case 23:
                // Cleared for every payment result code, including ones handled by no branch
                // below.
                isCaptureInProgress = false;
                if (responseCode == RESULT_OK) {
                    // On success every payment is marked AUTH_COMPLETE and the action button is
                    // clicked again, so the flow continues past the payment step.
                    for (Payment payment : signingSession.recipient.getPayments()) {
                        payment.setStatus(Payment.PaymentStatus.AUTH_COMPLETE);
                    }

                    updateSigningButton();
                    actionButton.callOnClick();
                } else if (responseCode == 2 || responseCode == 4 || responseCode == 3) {
                    // Codes 2, 3 and 4 leave signing. Code 5 marks every payment skipped and
                    // continues like success. Any other code does nothing.
                    finishAndOpenDocuments();
                } else if (responseCode == 5) {
                    for (Payment payment : signingSession.recipient.getPayments()) {
                        payment.setStatus(Payment.PaymentStatus.PAYMENT_SKIPPED);
                    }

                    updateSigningButton();
                    actionButton.callOnClick();
                }
                break;
            case 24:
                // Only RESULT_OK completes the flow. Other results leave the activity as it is.
                if (responseCode == RESULT_OK) {
                    completeSigningFlow();
                }
                break;
            case 29:
                // After a share or email send, documents open only when updateReviewCounters
                // returns false. Other exit actions complete the signing flow.
                if (exitAction == SigningAction.EMAIL_SEND || exitAction == SigningAction.SEND) {
                    if (!updateReviewCounters(getApplication(), 2)) {
                        finishAndOpenDocuments();
                    }
                } else {
                    completeSigningFlow();
                }
                break;
            case 30:
                if (responseCode == RESULT_OK) {
                    if (data != null) {
                        final SigningCCRecipients recipients = data.getParcelableExtra(SignAndReturnEmailDialogActivity.EXTRA_CC_RECIPIENTS_DATA);
                        onCcRecipientsSelected(recipients);
                    }
                } else {
                    // As with request 14, a cancel asks for CC recipients again.
                    requestAddCCRecipients();
                }
                break;
            case 31:
                if (signingSession != null && signingSession.envelope != null) {
                    signingSession.trackScreenEvent(signingSession.envelope, "Web View Signing Completed", false);
                }
                // The activity finishes first. Home is started afterwards only when the envelope
                // carries transaction event data.
                finish();
                if (signingSession != null && signingSession.envelope != null) {
                    if (signingSession.envelope.getTransactionsEventData() != null) {
                        Intent intent = DSUtil.createHomeActivityIntent(this);
                        intent.putExtra("TransactionsEventData",
                                signingSession.envelope.getTransactionsEventData());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_full, R.anim.slide_out_right);
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, responseCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the session-expiry dialog is pending, back is ignored, so that dialog's buttons
        // decide between keeping the session alive and leaving.
        if (!sessionExpiring) {
            // Marks the finish and cancels signing before returning home.
            finishRequested = true;
            signingFragment.cancelSigning();
            isBackPressed = true;
            returnToHome();
        }
    }

    /**
     * The possible actions for what happens when the button is clicked.
     */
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

    private enum ShareRateOption {
        SHARE,
        RATE
    }
}
