package com.dalvoza.ink;

import analytics.AnalyticsCategory;
import analytics.AnalyticsEvent;
import analytics.AnalyticsProperty;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelUuid;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;
import callback.Consumer;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Signature;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.ink.payments.PaymentsActivity;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.ink.signing.DSSigningApiConsumerDisclosure;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.SigningCCRecipients;
import com.google.android.gms.tasks.OnFailureListener;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import features.FeatureFlag;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import recipients.RecipientRoleHost;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import signing.SigningViewModel;
import support.BrowserResolveInfo;
import support.Logger;
import app.ui5.ChooseSignatureSheet;

public class SigningActivity extends BaseSigningActivity implements
        DSSigningApiFragment.DSSigningApiFragmentDelegate,
        ChooseSignatureTypeDialog.Listener, AdoptSignatureDialog.AdoptSignatureListener,
        EnvelopeConfirmationDialog.EnvelopeConfirmationListener,
        RecipientEditDialog.RecipientEditorHost, DeclineToSignDialogFragment2.DeclineListener,
        BaseActivity.ICameraAccess, ConfirmationDialogFragment.ConfirmationListener, RecipientRoleHost,
        SendingTagPaletteFragment.ITaggingPalette, SendingTagsDragListener.ITaggingTabInterface,
        ChooseSignatureSheet.SheetActionListener, ShareWithOthersDialog.ShareWithOthersListener,
        ShareWithOthersSheet.ShareSheetListener,
        OnFailureListener {

    public static final String LOG_TAG;
    public static final String EXTRA_AUTO_TAGGING;
    public static final String EXTRA_KEY;
    public static final String EXTRA_ENVELOPE_SOURCE;
    private static final String ERROR_TAG;
    private static final Logger logger;

    private SigningViewModel signingSession;
    private User currentUser;
    private ParcelUuid envelopeId;
    private String envelopeSubject;
    private Uri mCameraImageUri;

    private ViewGroup footerLayout;
    private ViewGroup navigationArrows;
    private Button actionButton2;
    private FrameLayout contentFrame;

    private ProgressBar mBusyProgressBar;
    private SignatureType signatureType;
    private boolean isDocumentsLoaded;
    private boolean footerToolbarVisible;
    private boolean isBusy;
    private WindowLayoutConsumer windowLayoutListener;
    private boolean flexModeActive;
    private DSSigningApiFragment signingFragment;

    EnvelopeCustomFieldsManagerImpl customFieldsManager;

    private boolean isCaptureInProgress = false;


    // <editor-fold defaultstate="collapsed" desc="<SigningApiDelegate>">
    /**
     * Fired by the fragment when signing api has finished loading all the resources
     * <p/>
     *
     * @param fragment - DSSigningApiFragment
     */
    @Override
    public void signingIsReady(DSSigningApiFragment fragment) {
        // The freeform state drives the tag palette, and the page count picks the menu version.
        fragment.isFreeform(appFreeform -> {
                    onTagPaletteStateChanged(appFreeform);
                }
        );

        fragment.getPageCount(result -> {
                    setMenuVersion(result);
                }
        );

        // The consumer disclosure is fetched only when the current user is not the sender, or is
        // the sender and also the current signer.
        if (!signingSession.envelope.isUserIsSender(currentUser, false) || signingSession.envelope.isUserCurrentSigner(currentUser)) {
            fragment.getConsumerDisclosure(new DSSigningApiFragment.SigningValueCallback<DSSigningApiConsumerDisclosure>() {
                @Override
                public void onReceiveValue(DSSigningApiConsumerDisclosure value) {
                    if (value != null) {
                        String disclosureXML = value.esignAgreement;
                        // Only an empty or missing agreement continues to the confirm-signer step;
                        // a non-empty disclosure ends this callback with no action.
                        if (disclosureXML == null || disclosureXML.length() < 1) {
                            if (getSigningSession(SigningActivity.this).recipient == null) {
                                return;
                            }
                            // Returns unless the recipient is an in-person signer, or has a
                            // non-empty note and is not also the sender.
                            if (getSigningSession(SigningActivity.this).recipient.getType() != Recipient.Type.InPersonSigner
                                    && (getSigningSession(SigningActivity.this).envelope.isSignerAlsoSender(getSigningSession(SigningActivity.this).recipient)
                                    || TextUtils.isEmpty(getSigningSession(SigningActivity.this).recipient.getNote()))) {
                                return;
                            }
                            fragment.getDeclineOptions(new DSSigningApiFragment.SigningValueCallback<DSSigningApiDeclineOptions>() {
                                @Override
                                public void onReceiveValue(DSSigningApiDeclineOptions declineOptions) {
                                    if (getSigningSession(SigningActivity.this).recipient != null) {
                                        // For an IPS recipient, account brand settings are loaded
                                        // on the io scheduler before the signer is confirmed; the
                                        // result is handled on the main thread.
                                        if (getSigningSession(SigningActivity.this).recipient.isIPS()) {
                                            getSigningSession(SigningActivity.this).loadAccountBrandSettings(DSApplication.getInstance().getCurrentUser(), getThisActivity())
                                                    .k(Schedulers.io())
                                                    .d(AndroidSchedulers.b())
                                                    .h(() -> continueDecline(declineOptions),
                                                            error -> continueDeclineOnError(declineOptions, error));
                                            return;
                                        }
                                        invokeStartConfirmSigner(SigningActivity.this, null, declineOptions);
                                    }
                                }

                                private void continueDecline(DSSigningApiDeclineOptions declineOptions) {
                                    invokeStartConfirmSigner(SigningActivity.this, null, declineOptions);
                                }

                                // A failed brand load still confirms the signer with the same
                                // decline options, so the flow never stalls on branding.
                                private void continueDeclineOnError(DSSigningApiDeclineOptions declineOptions, Throwable error) {
                                    AppLog.logDebug(LOG_TAG, "Error getting Brand details");
                                    invokeStartConfirmSigner(SigningActivity.this, null, declineOptions);
                                }
                            });
                        }
                    }
                }
            });

        }
    }

    private int currentPage = 1;

    @Override
    public void signingPageChanged(int pageIndex) {
        // The menu and the responsive pagination are updated with runOnUiThread, so this callback
        // can arrive on any thread.
        currentPage = pageIndex;
        runOnUiThread(this::supportInvalidateOptionsMenu);
        if (signingSession.responsiveDisplayed) {
            runOnUiThread(this::updateResponsivePagination);
        }
    }

    @Override
    public void signingSignWithPhoto(DSSigningApiFragment fragment) {
    }


    @Override
    public void signingSignatureOrInitialsAdopted() {
        AppLog.logDebug(LOG_TAG, "signature / initials successfully adopted");
        DSAnalyticsUtil.getTrackerInstance(this).sendAdoptSignatureEvent();
    }

    public void startCapture(Uri outputFileUri, SignatureType sigType) {
        // just in case, make sure we have a Camera
        if (getCameraPackageName() == null) {
            Toast.makeText(this, getString(R.string.Restrictions_cannot_find_Camera), Toast.LENGTH_LONG).show();
        } else {
            mCameraImageUri = outputFileUri;
            // trigger the Camera app
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the photo to outputFileUri, so it needs write access to that
            // URI as well as read access.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            grantUriPermission(getCameraPackageName(), outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 17 marks a signature capture; every other type uses 18.
            if (sigType == SignatureType.SIGNATURE) {
                startActivityForResult(intent, 17);
            } else {
                startActivityForResult(intent, 18);
            }
        }
    }

    protected void toggleBusy(boolean isBusy) {
        mBusyProgressBar.setVisibility((isBusy) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleDocumentNavigationArrowsVisibility(DSSigningApiFragment fragment, boolean show) {
        signingSession.responsiveDisplayed = show;
        navigationArrows.setVisibility(show ? View.VISIBLE : View.GONE);

        // Any change to the arrows' visibility restarts pagination at page 1.
        currentPage = 1;

        // A page count of 0 means the total is not known yet, so it is fetched before the UI is
        // updated; otherwise the chrome is refreshed on the UI thread.
        if (show && signingSession.pageCount == 0) {
            fragment.getPageCount(totalPages -> updateUiVersion(totalPages));
        }
        else {
            runOnUiThread(this::refreshChrome);
        }
    }

    @Override
    public void toggleFooterToolbarVisibility(final boolean show) {
        // When show is true the footer is hidden and brandsSaved is set; when false the footer is
        // shown and the signing button is refreshed.
        if (show) {
            footerLayout.setVisibility(View.GONE);
            signingSession.brandsSaved = true;

        } else {
            footerLayout.setVisibility(View.VISIBLE);
            signingSession.brandsSaved = false;
            updateSigningButton();
        }

    }

    @Override
    public void trackTappingFinishSigning(Recipient eachRecipient) {
    }

    //Launch browser for signing
    @Override
    public void transferSigningToBrowser(String url) {
        // The locale is appended before either browser path uses the URL.
        url = appendLocale(url);

        boolean showUnsupportedEnvelopesInWebView = DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_UNSUPPORTED_ENVELOPES_IN_WEBVIEW);
        boolean is21CfrPart11 = false;
        boolean sbs_supported = false;
        boolean idv_required = false;
        // All three flags stay false unless the session, envelope and recipient are all present.
        if (signingSession != null && signingSession.envelope != null && signingSession.recipient != null) {
            is21CfrPart11 = signingSession.envelope.getIs21CFRPart11();
            // sbs_supported is true only for an SBS signer that is not a supported SBS signer.
            sbs_supported = signingSession.recipient.isSBSSigner() && !signingSession.recipient.isSupportedSBSSigner();
            idv_required = signingSession.recipient.hasIdentityVerificationEnabled();
        }

        // With the feature flag off, signing moves to an external browser; a null intent means no
        // browser could handle the URL.
        if (!showUnsupportedEnvelopesInWebView) {
            Intent browserSigningIntent = getNonDsUrlIntent(url);

            if (browserSigningIntent != null) {
                AppLog.logDebug(LOG_TAG, "Forwarding user to browser signing.");
                startActivity(browserSigningIntent);
                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Browser_Signing, AnalyticsCategory.Signing, AnalyticsProperty.Reason, EnvelopeUtils2.buildOfflineReasons(signingSession.envelope, signingSession.recipient, isDocumentsLoaded));

                finish();
            } else {
                AppLog.logError(LOG_TAG, "No browser found on the device, cannot forward Signing to Browser.");


                showDialog("SigningErrorNoBrowser", getString(R.string.Signing_activity_Browser_not_installed),
                        getString(R.string.Signing_activity_Browser_not_installed_message), getString(android.R.string.ok), null, null);
            }
        } else {
            Map<AnalyticsProperty, String> analyticsProperties = new HashMap<>();
            analyticsProperties.put(AnalyticsProperty.Signing_Flow, ((signingSession.recipient != null) ? signingSession.recipient.getType().toString() : ""));
            analyticsProperties.put(AnalyticsProperty.Country_Code, Locale.getDefault().getCountry());
            if (signingSession.envelope != null) {
                String reason = EnvelopeUtils2.buildOfflineReasons(signingSession.envelope, signingSession.recipient, isDocumentsLoaded);
                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Browser_Signing, AnalyticsCategory.Signing,  AnalyticsProperty.Reason,reason);
                analyticsProperties.put(AnalyticsProperty.Unsupported_Reason, reason);
                signingSession.trackScreenEvent(signingSession.envelope,
                        "Browser Signing Started " + reason,
                        false);
            }

            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Unsupported_Envelope, AnalyticsCategory.Signing, analyticsProperties);

            // Any one of 21 CFR Part 11, an unsupported SBS signer or identity verification sends
            // signing to a Custom Tab; otherwise the in-app DSWebActivity is used.
            if (is21CfrPart11 || sbs_supported || idv_required) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.g(DSApplication.getInstance().getResources().getColor(R.color.bt_black));
                CustomTabsIntent customTabsIntent = builder.b();
                // The referrer uses the android-app scheme with this package name.
                customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getApplicationContext().getPackageName()));
                // next step to disable snapshot in Tabs
                customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true);
                customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true);
                // When a default browser is resolved, the tab is pinned to that package; otherwise
                // the system chooses the handler.
                BrowserResolveInfo defaultBrowser = createAuthService(getApplicationContext());
                if (defaultBrowser != null) {
                    customTabsIntent.intent.setPackage(defaultBrowser.packageName);
                }
                // The tab is started from the application context rather than the activity, so it
                // must run in a new task.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.intent.setData(Uri.parse(url));
                ContextCompat.startActivity(getApplicationContext(), customTabsIntent.intent, customTabsIntent.startAnimationBundle);
                finish();
            } else {
                Intent startIntent = new Intent(this, DSWebActivity.class)
                        .putExtra("com.dalvoza.ink.DSWebActivity.javascript", true)
                        .putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", true)
                        .putExtra("com.dalvoza.ink.DSWebActivity.StartURL", url)
                        .putExtra("callerActivity", SigningActivity.class.toString())
                        .putExtra("enableUpload", true);
                // With transaction event data, the web activity is started for result (code 31)
                // and this activity stays open; otherwise this activity finishes.
                if(signingSession != null && signingSession.envelope != null && signingSession.envelope.getTransactionsEventData() != null)
                    startActivityForResult(startIntent, 31);
                else {
                    startActivity(startIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void transitionToPaymentActivity(PaymentsActivity.DisplayState newUserAction) {

        // The first call sets the flag, and any later call returns without saving the envelope or
        // opening payments again.
        if (isCaptureInProgress) {
            return;
        }


        isCaptureInProgress = true;

        // get the envelope from the in-memory model and save to database
        EnvelopeUtils2.saveIfExists(DSApplication.getInstance().getCurrentUser(), signingSession.envelope)
                .h(Schedulers.io())
                .d(AndroidSchedulers.b()).g(new SingleSubscriber<Envelope>() {
            // On a failed save, the payments screen is not opened.
            @Override
            public void onError(Throwable e) {
                AppLog.logErrorThrowable(LOG_TAG, "error in updateEnvelopeInDbOnNonUiThread, unable to call PaymentsActivity", e);

            }

            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope != null) {
                    AppLog.logDebug(LOG_TAG, "updateEnvelopeInDbOnNonUiThread successful, envelope id: " + envelope.getID());
                    Folder.SearchType searchType;
                    // The typed getSerializableExtra overload exists only from API 33; older
                    // versions fall back to the untyped call and a cast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        searchType = getIntent().getSerializableExtra("com.dalvoza.ink.SigningActivity.searchType", Folder.SearchType.class);
                    } else {
                        searchType = (Folder.SearchType) getIntent().getSerializableExtra("com.dalvoza.ink.SigningActivity.searchType");
                    }
                    Intent intent = new Intent(getThisActivity(), PaymentsActivity.class)
                            .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", (getSigningSession(SigningActivity.this).envelope.getParcelableEnvelopeId()))
                            .putExtra("com.dalvoza.ink.EXTRA_RECIPIENT_ID", getSigningSession(SigningActivity.this).recipient.getRecipientId())
                            .putExtra(PaymentsActivity.EXTRA_PAYMENT, new ArrayList<>(getSigningSession(SigningActivity.this).recipient.getPayments()))
                            .putExtra("com.dalvoza.ink.SigningActivity.searchType", searchType)
                            .putExtra(PaymentsActivity.EXTRA_DISPLAY_STATE, newUserAction);

                    // Request code 23 identifies the return from PaymentsActivity.
                    startActivityForResult(intent, 23);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }

            }

        });
    }

    public void addCcRecipients(SigningCCRecipients ccRecipients) {
        // The number of CC recipients is recorded with the API call before they are passed to the
        // fragment.
        signingSession.trackApiCall("addCCRecipients", ccRecipients.getRecipients().size());
        signingFragment.setCCRecipients(ccRecipients, result -> onFinishRequested(result));
    }

    @Override
    public void uiDraw() {
        // A missing envelope is replaced by a TempEnvelope only when the screen was opened from a
        // push notification (ID and subject) or from transactions (ID only); in any other case
        // drawing stops here.
        if (signingSession.envelope == null) {
            if (getIntent().getBooleanExtra(EXTRA_AUTO_TAGGING, false)) {
                AppLog.logDebug(LOG_TAG, "uiDraw: db envelope is null. The activity is opened by tapping push notification and envelope is not in DB");
                Envelope tempEnvelope = new TempEnvelope();
                tempEnvelope.setID(envelopeId.getUuid());
                tempEnvelope.setSubject(envelopeSubject);
                signingSession.envelope = tempEnvelope;
            } else if (getIntent().getParcelableExtra("TransactionsEventData") != null) {
                AppLog.logDebug(LOG_TAG, "uiDraw: db envelope is null. The activity is opened by tapping sign via transactions and envelope is not in DB");
                Envelope tempEnvelope = new TempEnvelope();
                tempEnvelope.setID(envelopeId.getUuid());
                signingSession.envelope = tempEnvelope;
            } else {
                EnvelopeUtils2.logMissingEnvelope(LOG_TAG, "uiDraw: db envelope is null");
                return;
            }
        }

        // signingStarted is cleared before use, so this block runs once per signing start; offline
        // mode finishes signing, online mode reloads the envelope.
        if (signingSession.signingStarted) {
            signingSession.signingStarted = false;
            updateSigningButton();

            if (isOfflineMode()) {
                trackAndFinishSigning();
            } else {
                reloadEnvelope();
            }
            supportInvalidateOptionsMenu();
        }
    }


    @Override
    public void updateMenuOptionsAndDisplaySoftKeyboard(View editTextView, boolean isEditTextSelected) {
        runOnUiThread(() -> focusViewWithKeyboard(editTextView, isEditTextSelected));
    }

    public void adoptSignatureOrInitials(Signature sig, SignatureType type) {
        // Only SIGNATURE and INITIALS are adopted, each through its 150 image ID; any other type
        // does nothing.
        if (type == SignatureType.SIGNATURE)
            signingFragment.adoptSignature(sig.getSignature150ImageID().toString());
        else if (type == SignatureType.INITIALS)
            signingFragment.adoptInitials(sig.getInitials150ImageID().toString());

    }

    @Override
    public void onDeclineConfirmed(DeclineToSignDialogFragment2 dlg, String reason, boolean withdrawConsentIfDeclining) {
        dlg.dismiss();

        Map<AnalyticsProperty, String> analyticsProperties = new HashMap<>();
        // An empty room ID is reported when there is no envelope.
        analyticsProperties.put(AnalyticsProperty.Room_Id, signingSession.envelope == null ? "" : signingSession.envelope.getRoomId());
        analyticsProperties.put(AnalyticsProperty.Handoff_Event, signingSession.envelope.getTransactionHandOffEvent());
        DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Decline_To_Sign,
                AnalyticsCategory.Signing, analyticsProperties);
        signingFragment.declineSigning(reason, withdrawConsentIfDeclining);
    }

    @Override
    public void onDeclineCancelled(DeclineToSignDialogFragment2 dlg) {
        dlg.dismiss();
    }



    // </editor-fold>


    @Override
    public void signingAdoptSignatureOrInitials(DSSigningApiFragment fragment, String annotationType) {

        // Any annotation type other than the initials types is treated as a signature.
        signatureType = SignatureType.SIGNATURE;
        if (annotationType.contentEquals("SignHere") || annotationType.contentEquals("SignHereOptional")) {
            signatureType = SignatureType.SIGNATURE;
        } else if (annotationType.contentEquals("InitialHere") || annotationType.contentEquals("InitialHereOptional")) {
            signatureType = SignatureType.INITIALS;
        }

        // the sender's signature adoption settings are loaded once before adopting
        if (this.signingSession != null && this.signingSession.isCurrentUserSender() && !this.signingSession.signatureSettingsRequested) {
            // updateSignatureState runs only after the settings load succeeds; a failure goes to
            // onSignatureSettingsError instead.
            this.signingSession.loadSignatureAdoptionSettings(DSApplication.getInstance().getCurrentUser(), this)
                    .k(Schedulers.io())
                    .d(AndroidSchedulers.b())
                    .h(() -> updateSignatureState(), error -> onSignatureSettingsError(error));
        } else {
            updateSignatureState();
        }
    }

    class WindowLayoutConsumer implements Consumer<WindowLayoutInfo> {

        @Override
        public void accept(WindowLayoutInfo windowLayoutInfo) {
            // Layout changes dismiss fragments and show sheets, so they are applied on the UI
            // thread.
            runOnUiThread(() -> applyWindowLayout(windowLayoutInfo));
        }

        private void applyWindowLayout(WindowLayoutInfo newLayoutInfo) {
            List<DisplayFeature> displayFeatures = newLayoutInfo.getDisplayFeatures();
            // No display features means the screen is not in a fold posture: flex mode is reset,
            // and a signature started flat is finished by dismissing navigation and drawing the
            // pending signature.
            if (displayFeatures.isEmpty()) {
                if (isFlexModeActive(SigningActivity.this)) {
                    resetSignatureState(SigningActivity.this);
                }
                if (isSigningInProgress(SigningActivity.this) && getNavigationFragment(SigningActivity.this) != null && getNavigationFragment(SigningActivity.this).isVisible()) {
                    setSigningInProgress(SigningActivity.this, false);
                    getNavigationFragment(SigningActivity.this).dismiss();
                    drawSignature(getPendingSignature(SigningActivity.this));
                }
            }
            for (DisplayFeature feature : displayFeatures) {
                if (feature instanceof FoldingFeature) {
                    FoldingFeature fold = (FoldingFeature) feature;

                    // A half-open fold turns on flex mode and swaps any visible feedback or
                    // navigation fragment for the matching bottom sheet; continue skips the
                    // compact and flat checks for this feature.
                    if (isHalfOpenFoldPosture(SigningActivity.this, fold)) {
                        // handle Half-Open state
                        HashMap params = getTrackingParams(SigningActivity.this);
                        params.put("reason", "Device set to FlexMode");
                        trackSigningEvent(SigningActivity.this, params);
                        setFlexModeActive(SigningActivity.this, true);
                        if (getFeedbackFragment(SigningActivity.this) != null && getFeedbackFragment(SigningActivity.this).isVisible()) {
                            getFeedbackFragment(SigningActivity.this).dismiss();
                            invokeShowSignatureBottomSheet(SigningActivity.this);
                        }
                        if (getNavigationFragment(SigningActivity.this) != null) {
                            if (getNavigationFragment(SigningActivity.this).isVisible()) {
                                getNavigationFragment(SigningActivity.this).dismiss();
                                showAdoptSignatureBottomSheet(SigningActivity.this);
                            }
                        }
                        continue;
                    }

                    // A compact fold layout clears the signature state and skips the flat check.
                    if (isFoldableLayoutCompact(SigningActivity.this, fold)) {
                        // Reset signature state when layout is changed to compact
                        resetSignatureState(SigningActivity.this);
                        continue;
                    }

                    // A flat posture marks signing as in progress, which the no-features branch
                    // later uses to draw the pending signature.
                    if (checkFlatPosture(SigningActivity.this, fold)) {
                        setSigningInProgress(SigningActivity.this, true);
                    }
                }
            }
        }
    }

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
