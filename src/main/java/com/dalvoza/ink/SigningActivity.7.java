package com.dalvoza.ink;

import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DragEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.Loader;
import androidx.work.q_2;
import analytics.AnalyticsCategory;
import analytics.AnalyticsEvent;
import analytics.AnalyticsProperty;
import broadcast.LocalBroadcasts;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.EnvelopeAllowanceException;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.email.SignAndReturnEmailDialogActivity;
import com.dalvoza.ink.payments.PaymentsActivity;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.ink.signing.DSSigningApiAdoptSignatureTabDetails;
import com.dalvoza.ink.signing.DSSigningApiAuthPaymentResponse;
import com.dalvoza.ink.signing.DSSigningApiConsumerDisclosure;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;
import com.dalvoza.ink.signing.DSSigningApiDigitalSignatureData;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.DSSigningApiPayment;
import com.dalvoza.ink.signing.DSSigningApiSigningError;
import com.dalvoza.ink.signing.SigningCCRecipients;
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity;
import com.dalvoza.ink.worker.EnvelopeDownloadWorker;
import com.dalvoza.restapi.RESTException;
import com.google.android.gms.tasks.OnFailureListener;
import app.config3.EventHandler;
import features.FeatureFlag;
import app.offline4.OfflineBridge;
import app.prefs2.SharedPrefsFactory;
import roles.RecipientRoleHost;
import app.ui5.ChooseSignatureSheet;
import signing.SigningViewModel;
import app.envelope.CropHelper;
import app.envelope.EnvelopeUtils2;
import app.envelope.TemplateUtils2;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SigningActivity extends DSSigningBaseActivity
        implements
        DSSigningApiFragment.DSSigningApiFragmentDelegate,
        ChooseSignatureTypeDialog.Listener,
        AdoptSignatureDialog.AdoptSignatureListener,
        DrawSignatureFragment2.DrawSignatureListener,
        RecipientEditDialog.RecipientEditorHost,
        DeclineToSignDialogFragment2.DeclineListener,
        BaseActivity.ICameraAccess,
        ConfirmationDialogFragment.ConfirmationListener,
        RecipientRoleHost,
        SendingTagPaletteFragment.ITaggingPalette,
        SendingTagsDragListener.ITaggingTabInterface,
        ChooseSignatureSheet.SheetActionListener,
        ShareWithOthersDialog.ShareWithOthersListener,
        ShareWithOthersSheet.ShareSheetListener,
        OnFailureListener
{

    public static final String EXTRA_KEY;

    public static final String EXTRA_DEEPLINK_SIGNING;

    public static final String EXTRA_AUTO_TAGGING;

    public static final String EXTRA_ENVELOPE_ID;

    public static final String EXTRA_RECIPIENT_ID;

    public static final String EXTRA_ENVELOPE_SOURCE;

    public static final String ACTION_PAYMENT_SKIPPED;

    private static final String DIALOG_TAG;

    private static final String ERROR_TAG;

    private static final String digitalSigningReqExtra;

    public static final String ACTION_SESSION_EXPIRED;

    public enum SigningAction
    {
        CLOSE,
        SEND,
        SIGN_NEXT,
        SHOWING_CONFIRMATION,
        CLOSE_OFFLINE,
        SHOWING_DISCLOSURE,
        SHOWING_WHATS_NEXT,
        EMAIL_SEND,
    }

    androidx.work.z_2 workManager;

    private SigningViewModel signingSession;
    private User currentUser;
    private DSSigningApiFragment signingFragment;
    private boolean isSigningStarted;
    private boolean isDocumentsLoaded;
    private String cachedAttachmentPath;
    private boolean isBusy;

    private Button actionButton;
    protected SigningAction exitAction;

    private boolean isCaptureInProgress = false;
    private boolean sessionExpired = false;
    private boolean sessionExpiring = false;

    private float documentScale = 0.65F;
    private boolean hasFeedbackPending;
    private boolean disclosureShown = false;
    private int layoutMode;
    private FrameLayout tagPaletteContainer;
    private FrameLayout toolbarContainer;
    private ChooseSignatureSheet dialogFragment;
    private ImageView closeImage;
    q_2.a_2 downloadCallback;

    EventHandler featureFlags;

    private enum ShareRateOption {
        SHARE,
        RATE
    }

    private boolean digitalSigningApplied = false;

    @Override
    public void paymentCanPayChanged(DSSigningApiFragment fragment, boolean canPay, DSSigningApiPayment[] payments)
    {
        if (canPay && payments != null && payments.length > 0) {
            for (DSSigningApiPayment payment : payments) {
                boolean isNewTab = true;
                if (!signingSession.recipient.getTabs().isEmpty()) {
                    for (Tab existingTab : signingSession.recipient.getTabs()) {
                        // Update an existing payment tab.
                        if (existingTab.getTabId().equals(payment.tabId)) {
                            if (existingTab.getPayment() != null) {
                                existingTab.setPayment(existingTab.getPayment().update(payment));
                                isNewTab = false;
                                break;
                            } else {
                                existingTab.setPayment(payment.buildPayment(existingTab.isRequired()));
                                isNewTab = false;
                                break;
                            }
                        }
                    }
                }

                if (isNewTab) {
                    signingSession.recipient.addTab(buildPaymentTab(payment));
                }

            }
        }
        updateSigningButton();
    }

    @Override
    public void paymentSkippedReceived(DSSigningApiAuthPaymentResponse response) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PAYMENT_SKIPPED);
        intent.putExtra(PaymentsActivity.EXTRA_PAYMENT_SUCCESS, response.success);
        if (!response.success || response.errorCode != null) {
            intent.putExtra(PaymentsActivity.EXTRA_PAYMENT_ERROR_CODE, response.errorCode);
            intent.putExtra(PaymentsActivity.EXTRA_PAYMENT_ERROR, response.error);
        }
        LocalBroadcasts.get(this).send(intent);
    }

    public void performCrop(Uri imageUri, int action) {
        Intent intent = null;

        if (action == 19 || action == 20) {
            intent = CropHelper.createCropIntentWithSize(
                    this,
                    imageUri,
                    imageUri,
                    256,
                    140);
        }

        // Start the crop activity.
        if (intent != null) {
            this.startActivityForResult(intent, action);
        } else {
            CropHelper.showCropUnsupportedToast(this);
        }
    }

    @Override
    public void placeTagAtCenter(Tab.Type tabType, int currentPageNumber, String pageGuid) {
        signingFragment.addTabAtCenter(tabType);
    }

    @Override
    public void preFinishTabChangesSynced() {
        onToolbarActionClick(actionButton);
    }

    @Override
    public void startEmailSend(SigningCCRecipients recipients) {
        exitAction = SigningAction.EMAIL_SEND;
        signingSession.trackShare("Email", SharedPrefsFactory.svlStore(getApplicationContext()).isEnabled());
        Intent intent = SignAndReturnEmailDialogActivity.newIntent(this, recipients);
        startActivityForResult(intent, 30);
    }

    public void startSigning(Recipient recipient)
    {

        if (signingSession.envelope != null)
        {
            if (!TemplateUtils2.isTemplateType(signingSession.envelope)) {
                Map<AnalyticsProperty, String> properties = new HashMap<>();
                properties.put(AnalyticsProperty.Offline, isOfflineMode() ? "Yes" : "No");
                properties.put(AnalyticsProperty.Signing, recipient.getType().name());
                if (recipient.getSigningGroupUsers() != null && !recipient.getSigningGroupUsers().isEmpty()) {
                    properties.put(AnalyticsProperty.Signing_Groups, recipient.getSigningGroupId() + " " + recipient.getSigningGroupName());
                } else {
                    properties.put(AnalyticsProperty.Recipient_Id, recipient.getRecipientIdGuid());
                }
                properties.put(AnalyticsProperty.Room_Id, signingSession.envelope.getRoomId());
                properties.put(AnalyticsProperty.Handoff_Event, signingSession.envelope.getTransactionHandOffEvent());
                if (signingSession.envelope.getID() != null)
                    properties.put(AnalyticsProperty.Envelope_Id, DSAnalyticsUtil.getMixpanelHashedId(signingSession.envelope.getID().toString()));
                DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Start_Signing,
                        AnalyticsCategory.Signing,
                        properties);
            }
            if (getIntent().getBooleanExtra(EXTRA_DEEPLINK_SIGNING, false)) {
                DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Deeplink_Signing,
                        AnalyticsCategory.Signing);
            }

            for (Recipient recipient1 : signingSession.envelope.getRecipients()) {
                // Use the envelope's own recipient instance as the current one.
                if (recipient1.equals(recipient)) {
                    setCurrentRecipient(recipient1);
                }
            }

            signingSession.pageCount = 0;
            signingSession.responsiveDisplayed = false;
            signingSession.responsive = false;
            signingSession.signatureSettingsRequested = false;

            signingFragment.startSigning(currentUser, signingSession.envelope, recipient, isSigningStarted, isDocumentsLoaded);

            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onRecipientAdded(RecipientEditDialog dialog, Recipient recipient, int position)
    {
        if (signingSession.envelope == null) {
            showErrorAndFinish(getString(R.string.Recipients_unable_to_add_recipient));
            return;
        }
        User user = DSApplication.getInstance().getCurrentUser();
        recipient.setRoutingOrder(signingSession.envelope.getRecipients().size() + 1);
        getSupportLoaderManager().restartLoader(1, null,
                wrapLoaderDialog(1, getString(R.string.Recipients_AddingRecipient),
                        new RecipientManager.AddRecipientWhileSelfSigning(user, signingSession.envelope.getID(), recipient) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result)
                            {
                                try {
                                    result.get();
                                    SigningActivity.getSigningSession(SigningActivity.this).envelope.addRecipient(recipient);
                                    SigningActivity.this.supportInvalidateOptionsMenu();
                                } catch (ChainLoaderException exception) {
                                    if (exception instanceof EnvelopeAllowanceException) {
                                        SigningActivity.this.startActivity(new Intent(SigningActivity.this, PlanUpgradeActivity.class)
                                                .putExtra(UpgradeActivity.EXTRA_UPGRADE_SOURCE, "signing"));
                                    } else if (exception instanceof RESTException && ((RESTException) exception).getErrorCode()
                                            .equals(RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed)) {
                                        SigningActivity.showDomainNotAllowedError(SigningActivity.this);
                                    } else {
                                        SigningActivity activity = SigningActivity.this;
                                        SigningActivity.showAddRecipientError(activity,
                                                activity.getString(R.string.Recipients_unable_to_add_recipient));
                                    }
                                } finally {
                                    SigningActivity.this.getSupportLoaderManager().destroyLoader(1);
                                    SigningActivity.onAddRecipientLoaderFinished(SigningActivity.this);
                                }
                            }
                        }));
    }

    @Override
    public void restartSigning(DSSigningApiFragment fragment)
    {
        reloadEnvelope();
    }

    @Override
    public void setCachedAttachmentPath(String path) {
        cachedAttachmentPath = path;
    }

    @Override
    public void setChaining(boolean chainingEnabled) {
    }

    @Override
    public void setResponsiveSigningEnabledAtleastOnce() {
        signingSession.responsive = true;
    }

    @Override
    public void setTabDropEvent(DragEvent dragEvent) {
        setTabToDocument(dragEvent, false, true, null);
    }

    @Override
    public void setTabToDocument(DragEvent dragEvent, boolean setRight, boolean setBottom, Integer pageNum) {
        ClipData clipData = dragEvent.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            Intent intentData = item.getIntent();
            if (intentData != null) {
                Bundle bundleData = intentData.getExtras();

                if (bundleData != null) {
                    PointF adjustedLocation;

                    // Layout mode 2 places the pages side by side.
                    if (setRight) {
                        if (layoutMode == 2) {
                            int documentWidth = signingFragment.getView().getWidth();
                            adjustedLocation = new PointF(documentWidth + dragEvent.getX() - 200, dragEvent.getY() - 100);
                        } else {
                            int documentHeight = signingFragment.getView().getHeight();
                            adjustedLocation = new PointF(dragEvent.getX(), documentHeight + dragEvent.getY() - 250);
                        }
                    } else if (setBottom) {
                        int documentHeight = signingFragment.getView().getHeight();
                        if (layoutMode == 2) {
                            adjustedLocation = new PointF(dragEvent.getX() - 200, documentHeight + dragEvent.getY() - 100);
                        } else {
                            int paletteHeight = tagPaletteContainer.getHeight();
                            adjustedLocation = new PointF(dragEvent.getX(), documentHeight + paletteHeight + dragEvent.getY() - 250);
                        }
                    } else {
                        if (layoutMode == 2) {
                            adjustedLocation = new PointF(dragEvent.getX() - 200, dragEvent.getY() - 100);
                        } else {
                            adjustedLocation = new PointF(dragEvent.getX(), dragEvent.getY() - 250);
                        }
                    }

                    int tabOrdinal = bundleData.getInt("DragIntentTabTypeOrdinal");
                    Tab.Type tabType = Tab.Type.values()[tabOrdinal];
                    addTempTab(tabType, adjustedLocation);
                }
            }
        }
    }

    @Override
    public void setZoom(float zoom) {
        documentScale = (0 == zoom ? 100 : zoom) * 0.65f / 100;
    }

    @Override
    public void signingAboutToExpire(DSSigningApiFragment fragment)
    {
        if (isCaptureInProgress)
        {
            // Keep the session alive while a capture is in progress.
            if (signingFragment != null) {
                signingFragment.keepSessionAlive();
            }
        }
        else
        {
            if (sessionExpired)
            {
                Intent intent = new Intent().setAction(ACTION_SESSION_EXPIRED)
                        .putExtra(EXTRA_ENVELOPE_SOURCE, true);
                LocalBroadcasts.get(this).send(intent);
            }
            else
            {
                sessionExpiring = true;
                showDialog(
                        "SessionAboutToExpire",
                        getString(R.string.SigningAPI_session_about_to_expire_title),
                        getString(R.string.SigningAPI_session_about_to_expire_message),
                        getString(R.string.General_Continue),
                        getString(android.R.string.cancel),
                        null,
                        false,
                        false);
            }
        }
    }

    @Override
    public void signingAdoptSignatureOrInitials(DSSigningApiFragment fragment,
                                                     DSSigningApiAdoptSignatureTabDetails details)
    {
        if (details != null && details.type != null) {
            signingAdoptSignatureOrInitials(fragment, details.type);
        }
    }

    @Override
    public void signingCanDeclineChanged(DSSigningApiFragment fragment, boolean canDecline)
    {
        runOnUiThread(this::supportInvalidateOptionsMenu);
    }

    @Override
    public void signingCanFinishChanged(DSSigningApiFragment fragment, boolean canFinish)
    {
        runOnUiThread(this::supportInvalidateOptionsMenu);
    }

    @Override
    public void signingCanceled(DSSigningApiFragment fragment)
    {
        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(null);
        finishAndOpenDocuments();
    }

    @Override
    public void signingConsumerDisclosureConsentRequested(DSSigningApiFragment fragment, DSSigningApiConsumerDisclosure disclosureData)
    {
        if (signingSession.envelope != null && signingSession.envelope.isUserIsSender(currentUser, false) && !signingSession.envelope.isUserCurrentSigner(currentUser)) {
            // The sender who is not the current signer accepts the disclosure directly.
            signingFragment.acceptConsumerDisclosure();
        } else {
            fragment.getDeclineOptions(new DeclineCallback(this, disclosureData));
        }
    }

    @Override
    public void signingDeclineRequested(DSSigningApiFragment fragment, DSSigningApiDeclineOptions options)
    {
        showDeclineDialog(options);
    }

    @Override
    public void signingDeclined(DSSigningApiFragment fragment)
    {
        signingSession.recipient.setStatus(Recipient.Status.DECLINED);
        signingSession.recipient.setDeclined(new Date());
        signingSession.envelope.setStatus(Envelope.Status.DECLINED);

        finishAndOpenDocuments();
    }

    @Override
    public void signingDigitalSignature(DSSigningApiFragment fragment,
                                             DSSigningApiDigitalSignatureData digitalSignatureData) {
        startDigitalSignature(digitalSignatureData);
    }

    @Override
    public void signingError(DSSigningApiFragment fragment, DSSigningApiSigningError error)
    {
        // external draw API is not enabled
        if (error.errorMessage != null && error.errorMessage.equalsIgnoreCase("draw method not enabled")) {
            showSignatureMethodUnavailable(true);
            return;
        }
        // external upload API is not enabled
        if (error.errorMessage != null && error.errorMessage.equalsIgnoreCase("upload method not enabled")) {
            showSignatureMethodUnavailable(false);
            return;
        }
        showSigningError(error);
    }

    @Override
    public void signingExpired(DSSigningApiFragment fragment)
    {
        Intent intent = new Intent().setAction(ACTION_SESSION_EXPIRED);
        LocalBroadcasts.get(this).send(intent);
        if (!isCaptureInProgress && !sessionExpired)
        {
            handleSessionExpired();
        }
    }

    @Override
    public void signingFailed(DSSigningApiFragment fragment, String errorMessage)
    {
        showErrorAndFinish(errorMessage);
    }

    @Override
    public void signingFailedAccessCode(DSSigningApiFragment fragment)
    {
        if (signingSession.recipient != null) {
            signingSession.recipient.setAccessCodeStatus(Recipient.AccessCodeStatus.FAILED);
            signingSession.envelope.setStatus(Envelope.Status.AUTHFAILED);
        }
        finishAndOpenDocuments();
    }

    @Override
    public void signingFinished(DSSigningApiFragment fragment)
    {
        if (digitalSigningApplied) {
            digitalSigningApplied = false;
        }
        if (hasFeedbackPending) {
            hasFeedbackPending = false;
            DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Sbs_Success_Signing,
                    AnalyticsCategory.Signing,
                    AnalyticsProperty.Tsp_Provider, getRecipientSignatureProvider());
        }

        if (getIntent().getBooleanExtra(EXTRA_DEEPLINK_SIGNING, false)) {
            DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Deeplink_Signing,
                    AnalyticsCategory.Signing);
        }

        signingSession.recipient.setStatus(Recipient.Status.COMPLETED);
        if (signingSession.envelope != null && !isOfflineMode() && EnvelopeUtils2.downloadStatusOf(signingSession.envelope).intValue() != 0) {
            if (EnvelopeUtils2.isDownloadInProgress(signingSession.envelope)) {
                EnvelopeDownloadWorker.enqueueDownloadRequest(workManager, downloadCallback, 4, signingSession.envelope.getParcelableEnvelopeId() != null ? signingSession.envelope.getParcelableEnvelopeId().toString() : null);
            }
            if (featureFlags.isCached(FeatureFlag.OFFLINE_SIGNING_SDK) && signingSession.envelope != null && signingSession.envelope.getID() != null) {
                final OfflineBridge bridge = OfflineBridge.INSTANCE;
                bridge.refreshEnvelopeStatus(signingSession.envelope.getID().toString());
            }
            Observable.create(subscriber -> markEnvelopeDownloaded(subscriber))
                    .subscribeOn(Schedulers.io()).subscribe();

        }

        signingSession.trackRecipientFinishSigning(signingFragment.isMelviRexUsed(), getIntent().getBooleanExtra(EXTRA_AUTO_TAGGING, false));
        // log events for each finished document
        signingSession.trackScreenEvent(signingSession.envelope, "Recipient Finish Signing", true);

        if (signingSession.recipient.isIPS()) {
            DSAnalyticsUtil.getTrackerInstance(getThisActivity()).sendSignCompletedEventForIPS();

            Map<AnalyticsProperty, String> properties = new HashMap<>();
            properties.put(AnalyticsProperty.Offline, isOfflineMode() ? "Yes" : "No");
            properties.put(AnalyticsProperty.Signing, signingSession.recipient.getType().toString());
            properties.put(AnalyticsProperty.Room_Id, signingSession.envelope == null ? "" : signingSession.envelope.getRoomId());
            properties.put(AnalyticsProperty.Handoff_Event, signingSession.envelope.getTransactionHandOffEvent());
            DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Finish_Signing,
                    AnalyticsCategory.Signing,
                    properties);
            launchPostSigning();
            return;
        }

        if (signingSession.envelope.isSelfSign(currentUser)) {
            // If this is a self sign then go to the post sign activity
            if (exitAction == null || exitAction == SigningAction.EMAIL_SEND) {
                String source = "Finish";
                if (exitAction != null) {
                    source = "Email";
                }
                Intent intent = SignAndReturnPostSigningActivity.newIntent(
                        this,
                        exitAction == SigningAction.EMAIL_SEND,
                        source);
                startActivityForResult(intent, 29);
                return;
            }
        }

        new Handler(Looper.getMainLooper()).post(this::showProgressDialog);
    }

    @Override
    public void signingFoundFormFields(final DSSigningApiFragment fragment)
    {
        AlertDialog dialog = new AlertDialog.Builder(SigningActivity.this)
                .setTitle(R.string.Signing_ApplyFormFields)
                .setMessage(R.string.Signing_ApplyFormFieldsConfirm)
                .setPositiveButton(
                        android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which)
                            {
                                fragment.applyFormFields(true);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which)
                            {
                                fragment.applyFormFields(false);
                                dialog.dismiss();
                            }
                        }
                )
                .setCancelable(false)
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void signingGetAttachmentFile(DSSigningApiFragment fragment, Intent intent)
    {
        Intent loadDocIntent = new Intent(this, LoadDocActivity.class);
        loadDocIntent.putExtra(Intent.EXTRA_INTENT, intent);
        loadDocIntent.putExtra(LoadDocActivity.EXTRA_SIGNING_ATTACHMENT, true);
        loadDocIntent.setAction(LoadDocActivity.ACTION_GET_ATTACHMENT);
        startActivityForResult(loadDocIntent, 26);
    }

    @Override
    public void signingInPersonSignerEmailRequested(DSSigningApiFragment fragment)
    {
        fragment.setInPersonSignerEmail(signingSession.recipient.getEmail());
    }

}
