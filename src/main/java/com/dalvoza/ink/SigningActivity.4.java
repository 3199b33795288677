package com.dalvoza.ink;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;

import analytics.AnalyticsCategory;
import analytics.AnalyticsEvent;
import analytics.AnalyticsProperty;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.viewmodel.SigningViewModel;
import com.google.android.gms.tasks.OnFailureListener;
import dialogs.RecipientRoleDialogHost;
import logging.Logger;
import app.prefs2.IntPrefsAccessor;
import app.prefs2.SharedPrefsFactory;
import app.ui5.ChooseSignatureSheet;
import signing.SigningSession;
import upgrade.UpgradeFlowState;
import app.envelope.AppLog;
import app.envelope.DhFeatureFlags;
import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;
import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for signing a document.
 */
public class SigningActivity extends BaseSigningActivity
        implements DSSigningApiFragment.DSSigningApiFragmentDelegate,
        ChooseSignatureTypeDialog.Listener, AdoptSignatureDialog.AdoptSignatureListener,
        DrawSignatureFragment2.DrawSignatureListener, RecipientEditDialog.RecipientEditorHost,
        DeclineToSignDialogFragment2.DeclineListener, BaseActivity.ICameraAccess,
        ConfirmationDialogFragment.ConfirmationListener, RecipientRoleDialogHost,
        SendingTagPaletteFragment.ITaggingPalette, SendingTagsDragListener.ITaggingTabInterface,
        ChooseSignatureSheet.SheetActionListener, ShareWithOthersDialog.ShareWithOthersListener,
        ShareWithOthersSheet.ShareSheetListener, OnFailureListener {
    public static final String EXTRA_AWAITING_MY_SIGNATURE;
    public static final String TAG;

    public static final String EXTRA_DENSITY_POINT;
    public static final String EXTRA_FROM_OFFLINE;
    public static final String EXTRA_PUSH;
    public static final String EXTRA_NTT;

    private static final String KEY_ACTIVITY_REQUEST_CODE;

    private static final Logger LOGGER;

    private enum ShareRateOption {SHARE, RATE}

    /**
     * Signing next, Signing finish, close, and send
     */
    public enum SigningAction {CLOSE, SEND, SIGN_NEXT, SHOWING_CONFIRMATION, CLOSE_OFFLINE, SHOWING_DISCLOSURE, SHOWING_WHATS_NEXT, EMAIL_SEND}

    /**
     * The signing session.
     */
    private SigningSession signingSession;

    private Button actionButton;

    private ViewGroup footerLayout;

    private FrameLayout flexLayout;

    private FrameLayout contentLayout;

    private FrameLayout tagPaletteContainer;

    private SignatureType signatureType;

    private boolean isSigningStarted;

    private boolean isLoadingEnvelope;

    private boolean isDocumentsLoaded;
    /**
     * User object for the current signer.
     */
    private User currentUser;
    /**
     * Last known status of the current recipient.
     */
    private Recipient.Status recipientStatus;

    private boolean shouldCleanEnvelopeCache;

    private boolean isFinishClicked;

    private String cachedAttachmentPath;

    private boolean flexModeActive;

    private boolean hasExtraLayout;

    private AdoptSignatureDialog adoptSignatureDialog;

    private DSSigningApiFragment signingFragment;

    protected SigningAction signingAction;
    /**
     * Envelope id.
     */
    private ParcelUuid envelopeId;

    private boolean isWitnessSigning;

    private boolean isPaymentPending;


    SigningViewModel signingViewModel;
    boolean isLayoutReady = false;

    /**
     * Runs after a signature completes. It either sends the user on to another envelope or falls
     * through to refreshAndShowStatus, with signingAction defaulting to CLOSE.
     */
    public void completeSigningFlow() {
        User currentUser = DSApplication.getInstance().getCurrentUser();
        // The matching entry in the envelope's own recipient list is marked completed before the
        // recipients are grouped below. Recipient ids are compared ignoring case.
        if (signingSession != null && signingSession.currentRecipient != null && signingSession.currentRecipient.getStatus() == Recipient.Status.COMPLETED) {
            for (Recipient recipient : signingSession.envelope.getRecipients()) {
                if (recipient.getRecipientId().equalsIgnoreCase(signingSession.currentRecipient.getRecipientId())) {
                    recipient.setStatus(Recipient.Status.COMPLETED);
                }
            }
        }

        // The empty EnumMap fallback makes the get calls below return null instead of failing when
        // there is no session or envelope.
        EnumMap<Envelope.RecipientSection, List<Recipient>> grouped;
        if (signingSession != null && signingSession.envelope != null && signingSession.envelope.getSortedRecipientsForUser(currentUser, true) != null) {
            grouped = signingSession.envelope.getSortedRecipientsForUser(currentUser, true);
        } else {
            grouped = new EnumMap<>(Envelope.RecipientSection.class);
        }
        // A missing section counts as zero recipients.
        int currentRecipientSize = grouped.get(Envelope.RecipientSection.CURRENT) != null ? grouped.get(Envelope.RecipientSection.CURRENT).size() : 0;
        int waitingRecipientSize = grouped.get(Envelope.RecipientSection.WAITING) != null ? grouped.get(Envelope.RecipientSection.WAITING).size() : 0;

        // The follow-up flow applies only when all of these hold: the signer is the app user, the
        // user has no CURRENT recipients left, the signer is remote, and either signing is not
        // sequential or nobody is in WAITING.
        if (signingSession != null && signingSession.currentRecipient != null && signingSession.currentRecipient.isUser(currentUser)) {
            if (currentRecipientSize == 0 && signingSession.currentRecipient.isRemote()) {
                if (!isSequentialSigner(signingSession.currentRecipient) || waitingRecipientSize <= 0) {
                    if (signingAction == SigningAction.SEND || signingAction == SigningAction.EMAIL_SEND) {
                        if (signingAction == null) {
                            signingAction = SigningAction.CLOSE;
                        }
                        refreshAndShowStatus();
                        return;
                    }
                    // When opened from the awaiting-my-signature list, search that folder for
                    // another envelope the user can continue with. Otherwise offer the sign-next
                    // dialog.
                    if (getIntent().getBooleanExtra(EXTRA_AWAITING_MY_SIGNATURE, false)) {
                        Folder folder = new TempFolder();
                        folder.setSearchType(Folder.SearchType.AWAITING_MY_SIGNATURE);
                        folder.setSearchOrderBy(Folder.SearchOrderBy.SENT);
                        // Loader id 4 is restarted, so any earlier result under that id is
                        // discarded and the search runs again.
                        this.getSupportLoaderManager().restartLoader(
                                4,
                                null,
                                wrapLoaderDialog(
                                        4,
                                        getString(R.string.Signing_activity_completing_signing),
                                        new FolderManager.GetSearchFolderItems(currentUser, folder, false) {
                                            @Override
                                            public void onLoadFinished(Loader<ChainResult<FolderManager.EnvelopeList>> loader, ChainResult<FolderManager.EnvelopeList> result) {
                                                // Stays null when no envelope qualifies or the
                                                // search fails, and loadEnvelope then receives null.
                                                Envelope targetEnvelope = null;
                                                try {

                                                    // The SBS signer needs to be able to sign all of these envelopes
                                                    for (Envelope envelope : result.get()) {
                                                        // The envelope just signed, envelopes under
                                                        // correction and envelopes the app cannot sign are
                                                        // never offered next.
                                                        if (envelope.getID().equals(signingSession.envelope.getID())) {
                                                            continue;
                                                        }
                                                        if (envelope.getStatus() == Envelope.Status.CORRECT || !envelope.canSignWithApp()) {
                                                            continue;
                                                        }
                                                        boolean hasUnsupported = false;
                                                        EnumMap<Envelope.RecipientSection, List<Recipient>> recipients = envelope.getSortedRecipientsForUser(currentUser, true);
                                                        List<Recipient> currentRecipients = recipients.get(Envelope.RecipientSection.CURRENT);
                                                        if (ListUtils.isNullOrEmpty(currentRecipients)) {
                                                            continue;
                                                        }
                                                        // An envelope qualifies only if every CURRENT
                                                        // recipient for this user is a supported SBS signer.
                                                        // The first qualifying envelope in SENT order wins.
                                                        for (Recipient signer : currentRecipients) {
                                                            if (!signer.isSupportedSBSSigner()) {
                                                                hasUnsupported = true;
                                                                break;
                                                            }
                                                        }
                                                        if (hasUnsupported) {
                                                            continue;
                                                        }
                                                        targetEnvelope = envelope;
                                                        break;
                                                    }

                                                } catch (ChainLoaderException e) {
                                                    AppLog.logError(TAG, "Error while getting list of folder items " + e.getMessage());

                                                } finally {
                                                    getSupportLoaderManager().
                                                            destroyLoader(4);
                                                    loadEnvelope(targetEnvelope);
                                                }

                                            }
                                        }));
                    } else {
                        showSignNextDialog(null);

                    }
                    return;
                }
            }
        }
        if (signingAction == null) {
            signingAction = SigningAction.CLOSE;
        }
        refreshAndShowStatus();
    }

    /**
     * Decides how signing ends. Mobile signing blocked means return to documents. Exactly one
     * CURRENT recipient means start signing as that recipient. More than one means let the user
     * choose a signer. None means record analytics and act on signingAction.
     */
    public void trackAndFinishSigning() {
        isLoadingEnvelope = false;
        User currentUser = DSApplication.getInstance().getCurrentUser();
        EnumMap<Envelope.RecipientSection, List<Recipient>> grouped;
        if (signingSession != null && signingSession.envelope != null && signingSession.envelope.getSortedRecipientsForUser(currentUser, true) != null) {
            grouped = signingSession.envelope.getSortedRecipientsForUser(currentUser, true);
        } else {
            grouped = new EnumMap<>(Envelope.RecipientSection.class);
        }
        List<Recipient> currentList = grouped.get(Envelope.RecipientSection.CURRENT);

        // A completed envelope is still allowed through even when the signer cannot sign on
        // mobile.
        if (signingSession.envelope != null && !signingSession.envelope.getSignerCanSignOnMobile() && !signingSession.envelope.getStatus().equals(Envelope.Status.COMPLETED)) {
            Toast.makeText(this, R.string.manage_documents_details_mobile_signing_blocked_error, Toast.LENGTH_SHORT).show();
            finishAndOpenDocuments();
        } else {
            if (currentList == null || currentList.size() != 1) {
                if (currentList != null && currentList.size() > 1) {
                    launchChooseSigner();
                } else {
                    // 1 when the app user signed their own envelope, 0 otherwise. This also picks
                    // which completion event is sent.
                    int signAndReturn;
                    if (signingSession.envelope != null && signingSession.currentRecipient != null && signingSession.envelope.isSelfSign(this.currentUser)) {
                        signAndReturn = 1;
                        DSAnalyticsUtil.getTrackerInstance(this).sendSignAndReturnCompletedEvent();
                    } else {
                        signAndReturn = 0;
                        DSAnalyticsUtil.getTrackerInstance(this).sendSignCompletedEvent();
                    }

                    Map<AnalyticsProperty, String> propertyValueMap = new HashMap<>();
                    boolean isMelviRexUsed = signingFragment.isMelviRexUsed();
                    boolean usedDensityPoint = getIntent().getBooleanExtra(EXTRA_DENSITY_POINT, false);
                    propertyValueMap.put(AnalyticsProperty.Offline, "No");
                    // Result is the lowercase action name, for example "sign_next", or null when
                    // no action was chosen.
                    propertyValueMap.put(AnalyticsProperty.Result, signingAction != null ? signingAction.name().toLowerCase() : null);
                    propertyValueMap.put(AnalyticsProperty.Sign_Tag_Method, isMelviRexUsed ? "Auto" : "Manual");
                    propertyValueMap.put(AnalyticsProperty.Sign_And_Return, signAndReturn != 0 ? "Yes" : "No");
                    propertyValueMap.put(AnalyticsProperty.Total_Tags, signingSession.getTotalTags());
                    propertyValueMap.put(AnalyticsProperty.Native_Tagger, SharedPrefsFactory.generalSettingsStore(this).isNativeTaggerEnabled() ? "Yes" : "No");
                    propertyValueMap.put(AnalyticsProperty.Push, usedDensityPoint ? "Yes" : "No");
                    // The envelope id is sent hashed rather than raw.
                    propertyValueMap.put(AnalyticsProperty.Envelope_Id, DSAnalyticsUtil.getMixpanelHashedId(envelopeId.toString()));
                    propertyValueMap.put(AnalyticsProperty.Room_Id, signingSession.envelope.getRoomId());
                    propertyValueMap.put(AnalyticsProperty.Handoff_Event, signingSession.envelope.getTransactionHandOffEvent());

                    DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Finish_Signing, AnalyticsCategory.Signing, propertyValueMap);
                    UpgradeFlowState.markSigningFinished();


                    // A second copy for UpgradeFlowState, keyed by property name strings. Offline
                    // and Sign_Tag_Method use lowercase values here, unlike the map above.
                    HashMap<String, Object> propertyValueMap2 = new HashMap<>();
                    propertyValueMap2.put(AnalyticsProperty.Offline.name(), "no");
                    propertyValueMap2.put(AnalyticsProperty.Result.name(), signingAction != null ? signingAction.name().toLowerCase() : null);
                    propertyValueMap2.put(AnalyticsProperty.Sign_Tag_Method.name(), isMelviRexUsed ? "auto" : "manual");
                    propertyValueMap2.put(AnalyticsProperty.Sign_And_Return.name(), signAndReturn != 0 ? "Yes" : "No");
                    propertyValueMap2.put(AnalyticsProperty.Push.name(), usedDensityPoint ? "Yes" : "No");
                    propertyValueMap2.put(AnalyticsProperty.Envelope_Id.name(), DSAnalyticsUtil.getMixpanelHashedId(envelopeId.toString()));

                    UpgradeFlowState.setSigningProperties(propertyValueMap2);

                    // With no action chosen, the caller gets RESULT_OK and the user goes back to
                    // documents.
                    if (signingAction == null) {
                        setResult(RESULT_OK);
                        finishAndOpenDocuments();
                    } else {
                        switch (signingAction) {
                            case SEND:
                                if (signingSession.envelope == null) {
                                    showErrorAndFinish(getString(R.string.Signing_activity_unable_to_download_document_sending));
                                } else {
                                    // Loader 6 fetches the combined signed document and opens a
                                    // share chooser under request code 13. Nothing is shown when
                                    // the document or the chooser intent is null.
                                    this.getSupportLoaderManager().restartLoader(
                                            6,
                                            null,
                                            wrapLoaderDialog(
                                                    6,
                                                    getString(R.string.Signing_activity_retrieving_signed_docs),
                                                    new DocumentManager.GetCombinedDocument(signingSession.envelope, this.currentUser, false) {
                                                        @Override
                                                        public void onLoadFinished(Loader<ChainResult<Document>> loader, ChainResult<Document> result) {
                                                            try {
                                                                // The recipient is marked completed before sharing,
                                                                // whether or not a document comes back.
                                                                if (signingSession.currentRecipient != null) {
                                                                    signingSession.currentRecipient.setStatus(Recipient.Status.COMPLETED);
                                                                }
                                                                // Packages listed in the restrictions store are left
                                                                // out of the share chooser.
                                                                String[] excludedPackages = SharedPrefsFactory.restrictionsStore(DSApplication.getInstance()).getExcludedSharePackages();

                                                                Document doc = result.get();
                                                                if (doc != null) {
                                                                    Intent chooserIntent = DocumentShareIntents.createSingleDocumentChooser(
                                                                            DSApplication.getInstance(),
                                                                            doc,
                                                                            excludedPackages);
                                                                    if (chooserIntent != null) {
                                                                        startActivityForResult(chooserIntent, 13);
                                                                    }
                                                                }

                                                            } catch (ChainLoaderException ex) {
                                                                showErrorAndFinish(getString(R.string.Signing_activity_unable_to_download_document_sending));
                                                            } finally {
                                                                getSupportLoaderManager().destroyLoader(loader.getId());
                                                            }

                                                        }
                                                    }));
                                }
                                break;
                            case CLOSE:
                                // Only CLOSE clears the active envelope in the cache.
                                DSApplication.getInstance().getEnvelopeCache().setActiveEnvelope(null);
                                finishAndOpenDocuments();
                                break;
                            case SIGN_NEXT:
                                // The feedback dialog is shown when the feature flag covers this
                                // envelope or the view model asks for it. Otherwise the envelope
                                // screen opens.
                                if (DhFeatureFlags.isFeatureUsedFor(envelopeId.toString()) || signingViewModel.shouldDisplayFeedBackDialog(envelopeId.toString())) {
                                    showConnectionDialog(false);
                                } else {
                                    openEnvelopeActivity();
                                }
                                break;

                            // Nothing is done here and the activity stays open, since the
                            // confirmation is expected to be already on screen.
                            case SHOWING_CONFIRMATION:
                                AppLog.logDebug(TAG, "Show offline confirmation. This likely means that the confirmation was showing, then a config change/rotation happened.");
                                break;
                            default:
                                finishAndOpenDocuments();
                                break;
                        }
                    }
                }
            } else {
                startRecipientSigning(currentList.get(0));
            }
        }
    }

    @Override
    public void onEditClosed(RecipientEditDialog dialog, Recipient recipient, int editMode) {

    }

    /**
     * Starts the signing flow for a recipient.
     *
     * @param recipient The recipient to start signing with.
     */
    public void startRecipientSigning(Recipient recipient) {
        // The current user is reloaded whenever the email or the user name differs from the
        // recipient's. Both comparisons are exact and case sensitive.
        if (!currentUser.getEmail().equals(recipient.getEmail()) || !currentUser.getUserName().equals(recipient.getName())) {
            currentUser = DSApplication.getInstance().getCurrentUser();
        }

        if (!signingSession.envelope.getSignerCanSignOnMobile() && !signingSession.envelope.getStatus().equals(Envelope.Status.COMPLETED)) {
            Toast.makeText(this, R.string.manage_documents_details_mobile_signing_blocked_error, Toast.LENGTH_SHORT).show();
            finishAndOpenDocuments();
        } else {
            // Counts as started when the documents are already loaded. It also counts as started
            // when the recipient is not a supported SBS signer, when signing is blocked on the
            // envelope or the recipient, or when the recipient needs a witness.
            isSigningStarted = isDocumentsLoaded
                    || (!recipient.isSupportedSBSSigner() || signingSession.envelope.isSigningBlocked() || recipient.isSigningBlocked() || recipient.signerNeedsWitness(signingSession.envelope.getRecipients()));
            startSigning(recipient);
        }
    }

    @Override
    public List<Recipient> getRecipients(RecipientEditDialog dialog) {
        // Read-only view, so the dialog cannot change the envelope's recipient list through it.
        return Collections.unmodifiableList(signingSession.envelope.getRecipients());
    }

    @Override
    public void drawSignature() {
        // Drawing is refused only when the session has signature restrictions and the settings
        // also block drawing.
        if (signingSession != null && signingSession.hasSignatureRestrictions() && SharedPrefsFactory.generalSettingsStore(this).isDrawSignatureBlocked()) {
            showSignatureMethodUnavailable(true);
        } else {
            showDrawSignature();
        }
    }

    @Override
    public boolean canSaveTemplateRecipient(RecipientEditDialog dialog, Recipient changingRecipient) {
        return true;
    }

    protected void initSigningSession() {
        // Scoped to this activity through ViewModelProvider, so the same session outlives
        // configuration changes such as rotation.
        signingSession = new ViewModelProvider(this).get(SigningSession.class);
    }

    public void checkAndShowTip() {
        boolean signingReady = signingFragment != null && signingFragment.isSigningReady();
        // All four conditions must hold, so this is called again whenever layout or signing
        // readiness changes. A tip already on screen is not shown twice.
        if (DhFeatureFlags.isFeatureEnabled(signingSession.tipFeatureKey) && isLayoutReady && signingReady && !isTipShowing()) {
            showTip(true);
        }
    }

    public void onRecipientSet(Recipient recipient) {
    }

    public void setCurrentRecipient(Recipient recipient) {
        setCurrentRecipientAndNotify(recipient, true);
    }

    /**
     * With notifyListeners true the session stores a TempRecipient built from the recipient. With
     * false it stores the given object itself. onRecipientSet runs in both cases.
     */
    public void setCurrentRecipientAndNotify(Recipient recipient, boolean notifyListeners) {
        if (notifyListeners) {
            signingSession.currentRecipient = new TempRecipient(recipient);
        } else {
            signingSession.currentRecipient = recipient;
        }
        onRecipientSet(signingSession.currentRecipient);
    }

    /**
     * An existing fragment found by tag is reused, so recreating the activity does not add a
     * second signing fragment.
     */
    protected void addSigningFragment() {
        signingFragment =
                (DSSigningApiFragment) getSupportFragmentManager().findFragmentByTag(DSSigningApiFragment.TAG);
        if (signingFragment == null) {
            signingFragment = DSSigningApiFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                            R.id.signing_content,
                            signingFragment,
                            DSSigningApiFragment.TAG)
                    .commit();
        }
    }

    public void setEnvelope(Envelope envelope) {
        signingSession.envelope = envelope;
    }

    public void setSigningTipVisibility(int visibility) {
        findViewById(R.id.signing_tip_frame).setVisibility(visibility);
    }

    public void setSigningFragment(DSSigningApiFragment fragment) {
        this.signingFragment = fragment;
    }

    @Override
    public void replaceRecipient(RecipientEditDialog dialog, Recipient updatedRecipient, int editMode) {
        Log.wtf("DocuSign", "Tried to update a recipient in SigningActivity. Shouldn't be able to reach this code!");
    }

    /**
     * Shows or hides the action button and the footer from the envelope, recipient and fragment
     * state, and picks the button label.
     */
    protected void updateSigningButton() {
        if (signingSession.envelope != null) {
            if (!signingSession.envelope.isInProcess()) {
                actionButton.setVisibility(View.GONE);
            } else {
                // The button stays hidden for a sender who is not the current signer and for a
                // recipient who is not in process.
                if (!(signingSession.envelope.isUserIsSender(currentUser) && !isUserCurrentSigner())) {
                    if (signingSession.currentRecipient != null && signingSession.currentRecipient.isInProcess()) {
                        if (signingSession.currentRecipient != null) {
                            recipientStatus = signingSession.currentRecipient.getStatus();
                        }
                        actionButton.setVisibility(View.VISIBLE);
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            }
        }

        // A pending verification hides the footer even when signing is ready.
        if (signingFragment.isVerificationPending()) {
            footerLayout.setVisibility(View.GONE);
        } else if (signingFragment != null && signingFragment.isSigningReady()) {
            footerLayout.setVisibility(View.VISIBLE);
            actionButton.setEnabled(true);

            // Figure out the value for the button on the bottom.
            if (signingFragment.canPay() || signingFragment.canFinish()) {
                if (signingSession.currentRecipient != null && signingSession.currentRecipient.isSBSSigner()) {
                    actionButton.setText(R.string.General_Continue);
                } else if (signingSession.envelope.isSelfSign(currentUser) && signingSession.envelope.getRecipients().get(0).getTabs().isEmpty()) {
                    actionButton.setText(R.string.General_Next);
                } else {
                    actionButton.setText(R.string.General_Finish);
                }
            } else {
                if (signingSession.currentRecipient != null && signingSession.currentRecipient.getType().equals(Recipient.Type.CertifiedDelivery)) {
                    actionButton.setText(R.string.General_Close);
                } else {
                    // Reads Start until the first tab-change event, then Next. The button is
                    // disabled here unless a payment is pending.
                    if (!signingFragment.getCurrentTabChangedFirstEvent()) {
                        actionButton.setText(R.string.General_Start);
                    } else {
                        actionButton.setText(R.string.General_Next);
                    }

                    if (!isPaymentPending) {
                        actionButton.setEnabled(false);
                    }
                }
            }
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void adoptCanceled() {
        // The previous orientation is restored before the adoption is cancelled and the flex
        // layout closed.
        setPreviousOrientation();

        signingFragment.cancelAdoptSignatureOrInitials();
        closeFlexModeSignatureLayout();
    }

    @Override
    public void onFinishClicked() {
        // The recipient is set to COMPLETED before requestFinishSigning, so later completion
        // checks such as completeSigningFlow see it as finished.
        signingSession.trackNavigation("Finish", SharedPrefsFactory.svlStore(getApplicationContext()).getSessionId());

        //Set Recipient complete on finish
        signingSession.currentRecipient.setStatus(Recipient.Status.COMPLETED);
        requestFinishSigning();
    }

    @Override
    public void bgGetData() {
        // An envelope already in the session is kept. After a fetch, envelopeLoaded is set
        // whatever the fetch returned.
        if (signingSession.envelope == null) {
            signingSession.envelope = EnvelopeUtils2.getEnvelope(DSApplication.getInstance().getCurrentUser(), envelopeId);
            signingSession.envelopeLoaded = true;
        }
    }

    @Override
    public void onBackClicked() {
        signingSession.trackNavigation("Back", SharedPrefsFactory.svlStore(getApplicationContext()).getSessionId());
    }


    /**
     * Adds newActionsCount to the share and rate counters, shows at most one dialog, and always
     * saves both counters. Rate is checked first. Example: share 3 and rate 1, plus 1 action,
     * gives 4 and 2. The rate dialog shows, rate resets to -4 and share stays 4. With 1 more
     * action, share becomes 5 and rate -3, so the share dialog shows and share resets to 0. From
     * -4, rate needs 6 actions to reach 2 again.
     */
    public boolean updateReviewCounters(Context context, int newActionsCount) {
        boolean isAfterAction;
        IntPrefsAccessor prefs = SharedPrefsFactory.sharingStore(context);
        final int actionBeforeShareCount = prefs.getShareActionCount();
        final int actionBeforeRateCount = prefs.getRateActionCount();
        int newShare = actionBeforeShareCount + newActionsCount;
        int newRate = actionBeforeRateCount + newActionsCount;

        if (newRate >= 2) {
            if (newShare >= 0) {
                newRate = -4;
            }
            showShareOrRateDialog(ShareRateOption.RATE);

            isAfterAction = true;
        } else if (newShare >= 4) {
            if (newRate >= -4) {
                newShare = 0;
            }
            showShareOrRateDialog(ShareRateOption.SHARE);

            isAfterAction = true;
        } else {
            isAfterAction = false;

        }
        prefs.setShareActionCount(newShare);
        prefs.setRateActionCount(newRate);
        return isAfterAction;
    }

    // here we are handling the camera ACLs
    @Override
    public void cameraAccessGranted(boolean granted) {
        // Denied camera access does nothing, so the user stays where they were.
        if (granted) {
            triggerCaptureSig(signatureType);
        }
    }

    public void captureFinished(Bitmap capturedBitmap, SignatureType type) {
        Map<AnalyticsProperty, String> propertyValueMap = new HashMap<>();
        propertyValueMap.put(AnalyticsProperty.Signature_Type, type.name().toLowerCase());
        propertyValueMap.put(AnalyticsProperty.Adoption_Method, "Photo");
        DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Finish_Signature_Creation, AnalyticsCategory.Signing, propertyValueMap);
        processCapturedBitmap(capturedBitmap, type, false);
    }

    @Override
    public void captureSignature(SignatureType type) {
        if (signingSession != null && signingSession.hasSignatureRestrictions() && SharedPrefsFactory.generalSettingsStore(this).isCaptureSignatureBlocked()) {
            showSignatureMethodUnavailable(false);
        } else {
            // The type is kept because the permission result arrives later in cameraAccessGranted,
            // which reads this field.
            this.signatureType = type;
            requestCameraAccess();
        }
    }

    @Override
    public void clearCachedAttachment() {
        if (cachedAttachmentPath != null) {
            AppLog.logDebug(TAG, new File(cachedAttachmentPath).delete() ? "cached attachment deleted" : "unable to delete cached attachment");
        }
    }

    @Override
    public void closeFlexModeSignatureLayout() {
        if (flexModeActive) {
            // Only acts while flex mode is on, so extra calls do nothing. Telemetry is sent before
            // the state is reset.
            HashMap<String, String> params = buildTrackingParams();
            params.put("reason", "Device set to Flat");
            sendScreenTelemetry(params);

            flexModeActive = false;
            flexLayout.setVisibility(View.GONE);
            flexLayout.removeAllViews();
            footerLayout.setVisibility(View.VISIBLE);
            if (hasExtraLayout) {
                // The tag palette comes back only for layouts that have it.
                tagPaletteContainer.setVisibility(View.VISIBLE);
            }
            // The content returns to full size after the flex layout is removed.
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
