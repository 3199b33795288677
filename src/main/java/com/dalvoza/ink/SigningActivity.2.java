package com.dalvoza.ink;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Build;
import android.os.ParcelUuid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import androidx.window.layout.FoldingFeature;
import authconfig.AuthConfig;
import browser.BrowserAllowFilter;
import browser.BrowserFilter;
import browser.BrowserInfo;
import browser.Logger;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempTab;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.viewmodel.SigningViewModel;
import com.dalvoza.transactions.domain.event.TransactionsEventData;
import com.google.android.gms.tasks.OnFailureListener;
import featureflags.FeatureFlagManager;
import flags.FeatureFlag;
import net.openid.appauth.AuthorizationService;
import session.SigningSession;
import app.ui5.ChooseSignatureSheet;
import app.ui3.AccountNameFormatter;
import app.envelope.AppLog;
import util.SigningPrefs;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SigningActivity extends DSSigningBaseActivity implements DSSigningApiFragment.DSSigningApiFragmentDelegate
        , ChooseSignatureTypeDialog.Listener, AdoptSignatureDialog.AdoptSignatureListener
        , DrawSignatureFragment2.DrawSignatureListener, RecipientEditor.RecipientEditorHost
        , DeclineToSignDialogFragment2.DeclineListener
        , BaseActivity.ICameraAccess, ConfirmationDialog.ConfirmationListener
        , RecipientRoleDialogFragment.Host
        , SendingTagPaletteFragment.ITaggingPalette, SendingTagsDragListener.ITaggingTabInterface
        , ChooseSignatureSheet.ChooseSignatureListener
        , ShareWithOthersDialog.ShareWithOthersListener
        , ShareWithOthersSheet.ShareSheetListener, OnFailureListener {

    /**
     * The tag used when logging from this activity
     */
    public static final String LOG_TAG;
    public static final String EXTRA_COMPLETING_SIGNING;
    public static final String EXTRA_DEEPLINK_SIGNING;
    public static final String EXTRA_AUTO_TAGGING;
    public static final String EXTRA_KEY;
    public static final String EXTRA_ENVELOPE_SOURCE;
    private static final String DIALOG_TAG;
    private static final String ERROR_TAG;

    public static final String EXTRA_RECIPIENT_ID;
    private static final Logger logger;
    private SigningSession signingSession;
    private User currentUser;
    protected SigningAction exitAction;

    private boolean isBackPressed;

    FeatureFlagManager featureFlags;
    SigningViewModel signingViewModel;
    EnvelopeCustomFieldsManagerImpl customFieldsManager;

    private LinearLayout rootLayout;

    private Button downArrowButton;
    private Button actionButton2;
    private FrameLayout contentFrame;
    private FrameLayout mainContainer;

    private FrameLayout tagPaletteContainer;
    private SendingTagPaletteFragment tagPaletteFragment;
    private SignatureType signatureType;

    private boolean digitalSigningApplied;

    private boolean isDocumentsLoaded = false;
    private Recipient.Status recipientStatus;
    private int layoutMode;
    private boolean hasFeedbackPending;
    private View bottomBar;
    private boolean footerToolbarVisible;
    private boolean isBusy;
    private boolean flexModeActive;
    private ChooseSignatureTypeDialog feedbackFragment;
    private ChooseSignatureSheet dialogFragment;
    private AdoptSignatureDialog dialogController;
    private DSSigningApiFragment signingFragment;
    boolean isFeedbackShown = false;
    private int currentPage = 1;

    private enum ShareRateOption {
        SHARE,
        RATE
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

    private void markRecipientSent() {
        signingSession.recipient.setStatus(Recipient.Status.SENT);
    }

    private void updateSignatureState() {
        if (isBusy) {
            showSignatureBottomSheet();
        } else {
            showSignatureAdoption();
        }
    }

    private void requestFinishSigning() {
        final SigningActivity activity = this;

        // The result goes to onSigningFinished on this same activity instance, the one captured
        // before the call.
        signingFragment.finishSigning(result -> activity.onSigningFinished(result));
    }

    private void updateResponsivePagination() {
        if (signingSession.responsiveDisplayed) {
            // The back button is disabled on page 1 and the forward button on the last page. With
            // pageCount 5 and currentPage 5, only back is enabled. Nothing changes unless the
            // responsive view is displayed.
            actionButton2.setEnabled(currentPage != 1);
            downArrowButton.setEnabled(currentPage < signingSession.pageCount);
            TextView textView = (TextView) findViewById(R.id.toolbar_responsive_document_txt);
            textView.setText(getString(R.string.Signing_activity_responsive_document_text, currentPage, signingSession.pageCount));
        }
    }

    private void handleCertifiedDelivery() {

        if (signingSession.recipient != null
                && signingSession.recipient.getType().equals(Recipient.Type.CertifiedDelivery)) {
            // Search type ALL is written into this activity's own intent before it finishes, so
            // anything reading the intent afterwards sees ALL.
            getIntent().putExtra("com.dalvoza.ink.SigningActivity.searchType", Folder.SearchType.ALL);
            finishAndOpenDocuments();
        }
    }

    private void refreshRecipients() {

        // No refresh happens offline or without an envelope, and the current recipients stay as
        // they are.
        if (isOfflineMode()) {
            return;
        }
        if (signingSession.envelope != null) {
            // Loader id 0 must match the destroyLoader call below. It differs from id 7 in
            // loadEnvelopeAndComplete, so the two loads do not replace each other.
            int refreshID = 0;
            getSupportLoaderManager().restartLoader(
                    refreshID,
                    null,
                    wrapLoaderDialog(refreshID,
                            getString(R.string.Signing_activity_refreshing_signers),
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the progress dialog counts as a load failure and
                                    // closes the activity with an error.
                                    signingSession.logEvent("refreshRecipients", "Cancelled");
                                    invokeShowErrorAndFinish(SigningActivity.this,
                                            getString(R.string.Signing_activity_unable_to_load_document));
                                }

                            },
                            new RecipientManager.GetRecipients(DSApplication.getInstance()
                                    .getCurrentUser(), signingSession.envelope.getID(), false, false, false) {
                                @Override
                                public void onLoadFinished(Loader<ChainResult<List<Recipient>>> loader,
                                                           ChainResult<List<Recipient>> chainResult) {
                                    try {
                                        // chainResult.get() throws when the chain failed. Any
                                        // exception, not only loader ones, ends the activity with
                                        // the error message.
                                        signingSession.envelope.setRecipients(
                                                chainResult.get());
                                    } catch (Exception ex) {
                                        signingSession.logEvent("refreshRecipients",
                                                "Exception: " + ex.getMessage());
                                        invokeShowErrorAndFinish(SigningActivity.this,
                                                getString(R.string.Signing_activity_unable_to_load_document));
                                    } finally {
                                        // The loader is destroyed on success and on failure alike.
                                        // A later restartLoader then starts fresh, and the
                                        // finished result is not delivered again.
                                        getSupportLoaderManager().destroyLoader(refreshID);
                                    }
                                }
                            }
                    ));
        }
    }

    /**
     * Builds the browser filter used for authorization requests
     *
     * @return the browser filter
     */
    private static BrowserFilter buildAuthRequestConfig() {
        return new BrowserAllowFilter(
                Logger.PRIMARY,
                logger,
                Logger.SECONDARY
        );
    }


    private void removeNotification(ParcelUuid envelopeID) {
        DSApplication.getInstance().getDSNotificationManager().cancel(envelopeID.getUuid());
    }

    private String getRecipientSignatureProvider() {

        if (signingSession.recipient != null
                && !signingSession.recipient.getRecipientSignatureProviders().isEmpty()) {
            return signingSession.recipient.getRecipientSignatureProviders().get(0);
        }
        return null;
    }

    private void rearrangeTagPalette() {
        // remove then add the Palette Fragment to force re-attaching
        FragmentTransaction removeTr = getSupportFragmentManager().beginTransaction();
        // The palette fragment is removed and committed at once, before its container moves. The
        // replace below then attaches it again under the new layout.
        removeTr.remove(tagPaletteFragment);
        removeTr.commitNowAllowingStateLoss();

        // remove the Palette Container from the ViewGroup
        ((ViewGroup) tagPaletteContainer.getParent()).removeView(tagPaletteContainer);

        // Value 2 puts the palette beside the document. Every other value puts it below.
        if (layoutMode == 2) { // change to landscape palette
            // change TagPaletteContainer's layout params
            LinearLayout.LayoutParams tagPaletteParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.new_sending_side_palette_width_landscape),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            tagPaletteContainer.setLayoutParams(tagPaletteParams);
            tagPaletteContainer.setBackgroundResource(R.drawable.bg_white_gray_left_border);

            // Width 0 with weight 1 gives the main container all the width left after the
            // palette's fixed width.
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            mainContainer.setLayoutParams(mainLayoutParams);

            // The palette is appended as the last child of rootLayout, after the main container.
            rootLayout.addView(tagPaletteContainer);
        } else { // change layout to portrait palette
            // change TagPaletteContainer's layout params
            LinearLayout.LayoutParams tagPaletteParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.new_sending_recipient_tag_palette_height_portrait));
            tagPaletteContainer.setLayoutParams(tagPaletteParams);
            tagPaletteContainer.setBackgroundResource(R.drawable.bg_white_rect_top_border);

            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mainContainer.setLayoutParams(mainLayoutParams);

            // This climbs at most two levels looking for signing_top_level. If the grandparent is
            // not it either, the grandparent is used anyway.
            ViewGroup toLevel = (ViewGroup) rootLayout.getParent();
            if (toLevel.getId() != R.id.signing_top_level) {
                toLevel = (ViewGroup) toLevel.getParent();
            }
            @IdRes int toolBarId = R.id.toolbar_footer;
            int childSize = toLevel.getChildCount();
            // Inserting at the footer's index puts the palette just above the footer and moves the
            // footer down one. If no footer child exists, the palette is not re-added and stays
            // detached.
            for (int i = 0; i < childSize; i++) {
                if (toLevel.getChildAt(i).getId() == toolBarId) {
                    toLevel.addView(tagPaletteContainer, i);
                    break;
                }
            }
        }

        // Add recipient tag palette fragment
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        // The fragment is added under SendingTagPaletteFragment.TAG so it can be found again by
        // tag.
        tr.replace(R.id.tag_palette_fragment, tagPaletteFragment, SendingTagPaletteFragment.TAG);
        tr.commitNowAllowingStateLoss();

        // The bottom bar moves only while visible. In mode 2 it goes into signing_container_frame,
        // otherwise into mainContainer.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            ((ViewGroup) bottomBar.getParent()).removeView(bottomBar);
            if (layoutMode == 2) {
                ((FrameLayout) findViewById(R.id.signing_container_frame)).addView(bottomBar);
            } else {
                mainContainer.addView(bottomBar);
            }
        }
    }

    public static BrowserInfo createAuthService(Context context) {
        AuthConfig appAuthConfiguration = new AuthConfig.Builder().setBrowserFilter(buildAuthRequestConfig()).build();
        // A new AuthorizationService is created on each call, using the allow filter, and only its
        // browser descriptor is returned.
        return new AuthorizationService(context, appAuthConfiguration).getBrowserDescriptor();
    }


    private void loadEnvelopeAndComplete(Envelope recipientReference) {
        if (recipientReference != null) {
            // Loader id 7 is distinct from the refresh loader's id 0, and the finally block
            // destroys it by this id.
            int currentID = 7;
            getSupportLoaderManager().restartLoader(
                    currentID,
                    null,
                    wrapLoaderDialog(currentID,
                            getString(R.string.Signing_activity_completing_signing),
                            new EnvelopeManager.LoadEnvelope(recipientReference.getID(), currentUser, null, true, false, false, false, false, customFieldsManager) {
                                @Override
                                public void onLoadFinished(Loader<ChainResult<Envelope>> loader,
                                                           ChainResult<Envelope> data) {

                                    Envelope newEnvelope = null;

                                    try {
                                        newEnvelope = data.get();
                                        if (newEnvelope != null) {
                                            // An envelope in CORRECT status is dropped, so
                                            // sign-next receives null. Otherwise the sender name
                                            // and email are copied from the envelope passed in.
                                            if (newEnvelope.getStatus() != Envelope.Status.CORRECT) {
                                                newEnvelope.setSenderName(recipientReference.getSenderName());
                                                newEnvelope.setSenderEmail(recipientReference.getSenderEmail());
                                            } else {
                                                // an envelope in correction is not passed on
                                                newEnvelope = null;
                                            }
                                        }
                                    } catch (ChainLoaderException exception) {
                                        // Only ChainLoaderException is caught here. In that case
                                        // newEnvelope stays null.
                                        AppLog.log(LOG_TAG, exception.getMessage());
                                    } finally {
                                        getSupportLoaderManager().destroyLoader(currentID);
                                        // This runs in finally, so sign-next is always shown, with
                                        // null after a failure or a correction.
                                        invokeShowSignNext(SigningActivity.this, newEnvelope);
                                    }
                                }
                            }
                    ));
        } else {
            // Without an envelope there is nothing to load, so the activity closes and shows
            // status instead.
            exitAction = SigningAction.CLOSE;
            refreshAndShowStatus();
        }
    }

    public static Intent createIntentWithSearch(
            Context context, ParcelUuid envelopeId, Folder.SearchType type, boolean isCompleting, boolean isDeepLinkSigning) {
        // The search type is optional and added only when non-null.
        Intent intent = new Intent(context, SigningActivity.class)
                .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
                .putExtra(SigningActivity.EXTRA_COMPLETING_SIGNING, isCompleting)
                .putExtra(SigningActivity.EXTRA_DEEPLINK_SIGNING, isDeepLinkSigning);
        if (type != null) {
            intent.putExtra("com.dalvoza.ink.SigningActivity.searchType", type);
        }
        // Only on API 28 is CLEAR_TOP set. setFlags replaces any flags rather than adding to them.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createSigningIntent(
            Context context, ParcelUuid envelopeId, boolean isCompleting
    ) {
        return createIntentWithOptions(context, envelopeId, isCompleting, false);
    }

    public static Intent createIntentWithOptions(
            Context context, ParcelUuid envelopeId, boolean isCompleting, boolean isGoogleAddon) {
        // Defaults: no auto tagging and a null key.
        return createIntentWithAll(
                context,
                envelopeId,
                isCompleting,
                isGoogleAddon,
                false, // melviRex
                null   // key
        );
    }

    public static Intent createIntentWithAll(
            Context context, ParcelUuid envelopeId, boolean isCompleting, boolean isGoogleAddon, boolean melviRex, String key) {
        Intent intent = new Intent(context, SigningActivity.class)
                .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
                .putExtra(SigningActivity.EXTRA_COMPLETING_SIGNING, isCompleting)
                .putExtra("com.dalvoza.ink.DSApplication.isGoogleAddon", isGoogleAddon)
                .putExtra(EXTRA_AUTO_TAGGING, melviRex)
                .putExtra(EXTRA_KEY, key);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static Intent createIntentWithEventData(
            Context context,
            ParcelUuid envelopeId,
            boolean isCompleting,
            TransactionsEventData eventData) {
        Intent intent = createSigningIntent(context, envelopeId, isCompleting);
        if (eventData != null) {
            // A null eventData is simply left off the intent.
            intent.putExtra("TransactionsEventData", eventData);
        }
        return intent;
    }

    private void addTempTab(Tab.Type type, PointF locationPoint) {
        // A null type adds nothing.
        if (type != null) {
            Tab newTab = new TempTab();
            newTab.setType(type);
            newTab.setLocation(locationPoint);
            signingFragment.addTab(newTab);
        }
    }

    private void completeSigningForRecipient() {
        isDocumentsLoaded = false;
        hasFeedbackPending = false;
        User currentSigner = DSApplication.getInstance().getCurrentUser();
        EnumMap<Envelope.RecipientSection, List<Recipient>> sortedRecipients;
        // When the session, the envelope or the sorted map is missing, an empty map is used, so
        // both counts below become 0.
        if ((signingSession != null) && (signingSession.envelope != null) &&
                signingSession.envelope.getSortedRecipientsForUser(currentSigner, true) != null) {
            sortedRecipients = signingSession.envelope.getSortedRecipientsForUser(currentSigner, true);
        } else {
            sortedRecipients = new EnumMap<Envelope.RecipientSection, List<Recipient>>(Envelope.RecipientSection.class);
        }

        // A section absent from the map counts as 0 recipients.
        int currentRecipientCount = (sortedRecipients.get(Envelope.RecipientSection.CURRENT) != null)
                ? sortedRecipients.get(Envelope.RecipientSection.CURRENT).size() : 0;
        int waitingRecipientCount = (sortedRecipients.get(Envelope.RecipientSection.WAITING) != null) ? sortedRecipients
                .get(Envelope.RecipientSection.WAITING).size() : 0;

        // Certified delivery is marked COMPLETED and leaves through the documents path, without
        // the finish request.
        if (signingSession.recipient != null && signingSession.recipient.getType()
                .equals(Recipient.Type.CertifiedDelivery)) {
            signingSession.recipient.setStatus(Recipient.Status.COMPLETED);
            handleCertifiedDelivery();
        } else if (signingSession.recipient != null && signingSession.recipient.isUser(currentSigner) && currentRecipientCount == 1 && signingSession.recipient.isRemote() && isSenderSelfSigning(signingSession.recipient)) {
            if (isSenderSelfSigning(signingSession.recipient) && waitingRecipientCount > 0) {
                signingSession.recipient.setStatus(Recipient.Status.COMPLETED);
                requestFinishSigning();
            } else if (isSenderSelfSigning(signingSession.recipient) && waitingRecipientCount == 0 && !signingSession.recipient.isSBSSigner()) {
                requestAddCCRecipients();
            } else {
                signingSession.recipient.setStatus(Recipient.Status.COMPLETED);
                requestFinishSigning();
            }
        } else if (signingSession.recipient.isSBSSigner()) {
            signingSession.recipient.setStatus(Recipient.Status.COMPLETED);
            requestFinishSigning();
        } else {
            // Every other case asks for confirmation first. The tag "CanShareConfirmDialog"
            // identifies the answer in the confirmation listener.
            showDialog("CanShareConfirmDialog", null, getString(R.string.Signing_activity_confirm_Signing_finished_text), getString(android.R.string.ok), getString(android.R.string.cancel), null, false);
        }
    }

    private String appendLocale(String webViewUrl) {
        // The locale is added with "&", so the URL must already have a query string. For example,
        // "view?id=1" with Locale.US becomes "view?id=1&locale=en_US".
        String currentLocale = String.format("&locale=%s", Locale.getDefault()
                .toString());
        return webViewUrl.concat(currentLocale);
    }

    private void finishAndOpenDocuments() {

        // The flag makes the method run at most once per activity instance. No shown code resets
        // it.
        if (!isBackPressed) {
            isBackPressed = true;
            // When launched as an add-on, the caller gets RESULT_OK only if the recipient
            // completed, and only then is the envelope cache updated.
            if (getIntent().getBooleanExtra("com.dalvoza.ink.DSApplication.isGoogleAddon", false)) {
                if (signingSession != null && signingSession.recipient != null
                        && (signingSession.recipient.getStatus() == Recipient.Status.COMPLETED)) {
                    DSApplication.getInstance().getEnvelopeCache().update(signingSession.envelope);
                    setResult(RESULT_OK, new Intent());
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            } else {
                // When started for a result, the activity just finishes and leaves navigation to
                // the caller.
                if (getCallingActivity() != null) {
                    finish();
                } else {
                    // With no envelope, nothing follows apart from the flag already being set.
                    if (signingSession.envelope != null) {
                        loadEnvelopeAsync(signingSession.envelope);
                        // Prompt Feedback dialog if necessary
                        if (signingSession.envelope != null) {
                            String envelopeId = signingSession.envelope.getID().toString();
                            boolean isViewFeatureEnabled = featureFlags.isEnabled(FeatureFlag.DOCUMENT_HIGHLIGHTING_FEEDBACK);
                            // Feedback is offered only if it has not been shown yet, the
                            // highlighting feedback flag is on, and either the preferences or the
                            // view model asks for it.
                            if (!isFeedbackShown && isViewFeatureEnabled && (SigningPrefs.shouldShowFeedback(envelopeId) || signingViewModel.shouldDisplayFeedBackDialog(envelopeId))) {
                                showConnectionDialog(true);
                            } else {
                                returnToHome();
                            }
                        } else {
                            returnToHome();
                        }
                    }
                }
            }
        }
    }

    private boolean isSenderSelfSigning(Recipient recipient) {
        // Self-signing needs the envelope's sender user id to match the current user's id string
        // and the recipient to be the current user. currentUser must be set.
        if (recipient != null && signingSession.envelope != null && signingSession.envelope.getSenderUserId() != null
                && signingSession.envelope.getSenderUserId().contentEquals(currentUser.getUserID().toString())
                && recipient.isUser(currentUser)) return true;
        return false;
    }

    private boolean isFlatPosture(FoldingFeature bounds) {
        // A null feature means there is no fold, so the result is false.
        return bounds != null
                && bounds.getState() == FoldingFeature.State.d
                && bounds.getOrientation() == FoldingFeature.Orientation.c;
    }

    private boolean isHalfOpenPosture(FoldingFeature bounds) {
        return bounds != null && bounds.getState() == FoldingFeature.State.c;
    }

    private void resetFlexModeSignature() {

        // The busy flag is cleared before any dialog is dismissed or layout closed.
        isBusy = false;

        // dismiss the signature chooser
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
            showSignatureAdoption();
        }
        // close the flex-mode signature layout
        if (flexModeActive) {
            // The flex-mode layout closes first, and then drawing reopens with the pending
            // signature type.
            closeFlexModeSignatureLayout();
            drawSignature(signatureType);
        }
    }

    private void showDeclineDialog(DSSigningApiDeclineOptions declineOptions) {
        DeclineToSignDialogFragment2.newInstanceWithSbsFlag(declineOptions, hasFeedbackPending)
                .show(getSupportFragmentManager(), DeclineToSignDialogFragment2.TAG);
    }

    private void finishAfterFeedback(boolean returnHome) {
        if (returnHome) {
            returnToHome();
        } else {
            exitSigning();
        }
    }


    private void showShareOrRateDialog(ShareRateOption dialogType) {
        switch (dialogType) {
            case SHARE:
                // Both dialogs use the same three buttons. Only the tag tells the listener which
                // dialog was answered.
                showDialog(
                        "ShareAndRateShareDialog",
                        getString(R.string.Signing_activity_share_dialog_title),
                        getString(R.string.Sharing_dialog_question),
                        getString(R.string.yes),
                        getString(R.string.General_Never),
                        getString(R.string.Sharing_dialog_notnow)
                );
                break;
            case RATE:
                showDialog(
                        "ShareAndRateRateDialog",
                        getString(R.string.Signing_activity_rate_dialog_title),
                        getString(R.string.Signing_activity_rate_dialog_question),
                        getString(R.string.yes),
                        getString(R.string.General_Never),
                        getString(R.string.Sharing_dialog_notnow)
                );
                break;
            default:
                break;
        }
    }

    private HashMap<String, String> buildTrackingParams() {
        HashMap<String, String> params = new HashMap<>();

        User currentUser = DSApplication.getInstance().getCurrentUser();
        if (currentUser != null) {
            // Account fields are added only when there is a user with an account id.
            if (currentUser.getAccountID() != null) {
                params.put("AccountID", currentUser.getAccountID().toString());
                params.put("AccountName", AccountNameFormatter.format(currentUser.getAccountName()));
            }
        }

        // Add current time and feature name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("TimeOfEvent", timeStamp);
        params.put("Feature", "Signing");

        return params;
    }


    private void setFooterVisible(boolean visible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The signing tip is shown exactly when the footer is hidden.
            setSigningTipVisibility(!visible ? View.VISIBLE : View.GONE);
        }
        // The preference is stored even when bottomBar is null.
        SigningPrefs.setFooterShown(visible);
    }

    /**
     * Static accessors give other classes in this package access to private state and methods by
     * passing the activity in.
     */
    static AdoptSignatureDialog getNavigationFragment(SigningActivity activity) {
        return activity.dialogController;
    }

    static boolean isSigningInProgress(SigningActivity activity) {
        return activity.isBusy;
    }

    static void setSigningInProgress(SigningActivity activity, boolean isSigningInProgress) {
        activity.isBusy = isSigningInProgress;
    }

    static SigningSession getSigningSession(SigningActivity activity) {
        return activity.signingSession;
    }

    static User getCurrentUser6(SigningActivity activity) {
        return activity.currentUser;
    }

    static DSSigningApiFragment getSigningApiFragment(SigningActivity activity) {
        return activity.signingFragment;
    }

    static ChooseSignatureTypeDialog getFeedbackFragment(SigningActivity activity) {
        return activity.feedbackFragment;
    }

    static SignatureType getPendingSignature(SigningActivity activity) {
        return activity.signatureType;
    }

    static HashMap getTrackingParams(SigningActivity activity) {
        return activity.buildTrackingParams();
    }

    static void checkFlexModeLayout(SigningActivity activity) {
        activity.updateSigningActivityLayout();
    }

    static boolean isFlexModeActive(SigningActivity activity) {
        return activity.footerToolbarVisible;
    }

    static void setFlexModeActive(SigningActivity activity, boolean isFlexModeActive) {
        activity.footerToolbarVisible = isFlexModeActive;
    }

    static boolean checkFlatPosture(SigningActivity activity, FoldingFeature bounds) {
        return activity.isFlatPosture(bounds);
    }

    static void setTagsVisible(SigningActivity activity, boolean isTagsVisible) {
        activity.digitalSigningApplied = isTagsVisible;
    }

    static void resetSignatureState(SigningActivity activity) {
        activity.resetFlexModeSignature();
    }

    static void loadEnvelope(SigningActivity activity, Envelope envelope) {
        activity.loadEnvelopeAndComplete(envelope);
    }

    static void completeSigningFlow(SigningActivity activity) {
        activity.completeSigningForRecipient();
    }

    static void openDocumentsAndFinish(SigningActivity activity) {
        activity.finishAndOpenDocuments();
    }
}
