package com.dalvoza.ink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.window.layout.s_2;
import analytics.AnalyticsCategory;
import analytics.AnalyticsEvent;
import analytics.AnalyticsProperty;
import analytics.events.AnalyticsData;
import app.envelope.DhFeatureFlags;
import app.prefs2.SharedPrefsFactory;
import app.ui5.ChooseSignatureSheet;
import session.SigningSession;
import metrics.AnalyticsTracker;
import app.analytics.DsAnalytics;
import logging.Logger;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.scan.ScanHelper;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dh.ui.view.DHActivity;
import com.dalvoza.ink.payments.PaymentsActivity;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.ink.signing.DSSigningApiAuthPaymentResponse;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.IBooleanCallback;
import com.dalvoza.ink.signing.viewmodel.SigningViewModel;
import com.dalvoza.transactions.domain.event.TransactionsEventData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity displays view for signing papers.
 */
public class SigningActivity extends BaseSigningActivity
        implements DSSigningApiFragment.DSSigningApiFragmentDelegate, ChooseSignatureTypeDialog.Listener,
                AdoptSignatureDialog.AdoptSignatureListener, DrawSignatureFragment2.DrawSignatureListener,
                RecipientEditDialog.RecipientEditorHost, DeclineToSignDialogFragment2.DeclineListener,
                BaseActivity.ICameraAccess, ConfirmationDialogFragment.ConfirmationListener, RecipientRoleDialogFragment.Host,
                SendingTagPaletteFragment.ITaggingPalette, SendingTagsDragListener.ITaggingTabInterface, ChooseSignatureSheet.SheetActionListener,
                ShareWithOthersDialog.ShareWithOthersListener,
                ShareWithOthersSheet.ShareSheetListener,
                OnFailureListener {

    public static final String LOG_TAG;
    public static final String EXTRA_KEY;
    public static final String ACTION_SESSION_EXPIRED;
    private static final String signatureTypeExtra;
    private static final String DIALOG_TAG;
    private static final String digitalSigningReqExtra;
    private static final String sbsSigningRequiredExtra;
    public static final String EXTRA_ENVELOPE_SOURCE;
    public static final String EXTRA_ENVELOPE_ID;
    public static final String actionAuthorizePayment;
    public static final String actionVerifyBankAccount;
    public static final String EXTRA_RECIPIENT_ID;
    private static final Logger logger;

    private SigningSession signingSession;
    private User currentUser;
    private ParcelUuid envelopeId;
    private String envelopeSubject;
    private boolean isPaymentPending;
    private int menuVersion;
    private Button actionButton;
    private Uri cameraImageUri;
    private ImageView closeImage;
    private ViewGroup footerLayout;
    private LinearLayout rootLayout;
    private ViewGroup navigationArrows;
    private Button downArrowButton;
    private Button actionButton2;
    private FrameLayout signatureViewContainer;
    private FrameLayout contentLayout;
    private FrameLayout mainContainer;
    private ProgressBar busyProgressBar; // Busy indicator.
    private FrameLayout tagPaletteContainer;
    private SignatureType signatureType;
    private boolean isLoadingEnvelope;
    private Recipient.Status recipientStatus;
    private int layoutMode;
    private boolean hasFeedbackPending;
    private View bottomBar;
    private boolean footerToolbarVisible;
    private boolean isBusy;
    private boolean hasExtraLayout;
    private ChooseSignatureTypeDialog chooseSignatureTypeDialog;
    private boolean configChangePending;
    private f5.a_2 permissionHandler;
    private WindowLayoutConsumer windowLayoutListener;
    AnalyticsTracker analyticsTracker;
    DsAnalytics analyticsTracker2;
    private boolean flexModeActive;
    SigningViewModel signingViewModel;
    private DSSigningApiFragment signingFragment;
    private boolean digitalSigningApplied = false;
    boolean isDhAllowed = false;
    private boolean disclosureShown = false;
    private int currentPage = 1;

    // Skips the payment named in the broadcast.
    private final BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String paymentId = intent.getStringExtra(SigningActivity.EXTRA_SKIP_PAYMENT);
            signingFragment.skipPayment(paymentId);
        }
    };

    private enum ShareRateOption {
        SHARE, RATE
    }

    /**
     * Defer handling configuration changes until we add the extra child views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real orientation change does work here. If the extra child views exist the tag
        // palette is rearranged now; otherwise configChangePending records it for later, so the
        // palette is not rearranged before its views are in place.
        if (newConfig.orientation != layoutMode) {
            layoutMode = newConfig.orientation;
            removePopoverView();
            if (hasExtraLayout) {
                rearrangeTagPalette();
            } else {
                configChangePending = true;
            }
        }

        // The menu is rebuilt on every configuration change, so item visibility is re-evaluated.
        invalidateOptionsMenu();

        // Footer visibility is recomputed on every configuration change, even when the orientation
        // did not change.
        toggleFooterToolbarVisibility(signingSession.brandsSaved);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signing);

        initViewModel();

        // signingSession is dereferenced here, so it must be non-null once initViewModel has
        // returned.
        signingSession.signingStarted = true;
        signingViewModel = new ViewModelProvider(this).get(SigningViewModel.class);

        // Store the current orientation and update it whenever a change is made.
        layoutMode = getResources().getConfiguration().orientation;

        // Use the toolbar as the action bar.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Default return result. If anything other than this is needed, it must
        // be set elsewhere.
        setResult(RESULT_CANCELED);

        // Read any saved state
        if (savedInstanceState != null) {
            String stringSigType = savedInstanceState.getString(signatureTypeExtra);
            // valueOf throws IllegalArgumentException for an unknown name. This relies on
            // onSaveInstanceState storing the constant's name through toString.
            signatureType = (stringSigType != null) ? SignatureType.valueOf(stringSigType) : null;
            // The DIALOG_TAG key holds the camera image URI. It must stay the same key used in
            // onSaveInstanceState.
            cameraImageUri = savedInstanceState.getParcelable(DIALOG_TAG);
            digitalSigningApplied = savedInstanceState.getBoolean(digitalSigningReqExtra, false);
            hasFeedbackPending = savedInstanceState.getBoolean(sbsSigningRequiredExtra, false);
        }

        closeImage = findViewById(R.id.toolbar_icon);
        closeImage.setVisibility(View.GONE);

        String toolbarTitle = "";
        ((TextView)findViewById(R.id.toolbar_status)).setText(toolbarTitle);

        // The footer layout contains toolbar with action & navigation buttons.
        footerLayout = findViewById(R.id.toolbar_footer);
        // The footer accepts drags from the tagging palette.
        footerLayout.setOnDragListener(new SendingTagsDragListener(this));

        actionButton = findViewById(R.id.toolbar_action);
        actionButton.setOnClickListener(this::onToolbarActionClick);

        navigationArrows = findViewById(R.id.toolbar_document_navigation_arrows);
        downArrowButton = findViewById(R.id.toolbar_down_arrow);
        actionButton2 = findViewById(R.id.toolbar_up_arrow);
        downArrowButton.setOnClickListener(this::onNextClicked);
        actionButton2.setOnClickListener(this::onPreviousClicked);

        currentUser = DSApplication.getInstance().getCurrentUser();

        addSigningFragment();

        rootLayout = findViewById(R.id.signing_container);
        mainContainer = findViewById(R.id.signing_overall_container);

        busyProgressBar = findViewById(R.id.signing_progress_bar);

        // These are registered before the envelope check, so they exist even on the early-finish
        // path. onDestroy removes the payment-auth, bank-verify, payment and keep-alive receivers;
        // envelopeIdReceiver is removed in onStop.
        k4.a_2.b(this).c(paymentAuthReceiver, new IntentFilter(actionAuthorizePayment));
        k4.a_2.b(this).c(bankVerifyReceiver, new IntentFilter(actionVerifyBankAccount));
        k4.a_2.b(this).c(paymentReceiver, new IntentFilter(EXTRA_RECIPIENT_ID));
        k4.a_2.b(this).c(envelopeIdReceiver, new IntentFilter("DSNotification.action.PROCESSED_PUSH"));
        k4.a_2.b(this).c(keepAliveReceiver, new IntentFilter("TspSession.continueSigning"));

        // If there is no envelope ID defined, launch the HomeActivity
        envelopeId = getIntent().getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        // With no envelope ID the user goes home with the all-documents filter. Returning here
        // leaves permissionHandler and the later views unset. After finish() in onCreate the
        // framework goes straight to onDestroy, which does not use them.
        if (envelopeId == null) {
            Intent intent = DSUtil.createHomeActivityIntent(DSApplication.getInstance());
            intent.putExtra("DocumentsFilter", Folder.SearchType.ALL);
            startActivity(intent);

            finish();
            return;
        }

        signingSession.transactionsEventData = getIntent().getParcelableExtra("TransactionsEventData");
        envelopeSubject = getIntent().getStringExtra(SigningActivity.EXTRA_KEY);

        tagPaletteContainer = findViewById(R.id.tag_palette_fragment);

        AccessToken oAuthToken = DSApplication.getInstance().getCurrentUser().getOAuthToken();
        // If DH is enabled and the user is logged in, preload DH data and verify the user
        if (FeatureFlag.IS_DH_FEATURE_ENABLE.on()
                && oAuthToken != null
                && oAuthToken.getMToken() != null
                && envelopeId != null) {
            if (envelopeId != null) {
                signingViewModel.setCurrentCoreEnvelope(envelopeId);
            }

            // Verify user eligibility for the DH feature
            signingViewModel.callDHVerify(analyticsTracker);

            // Observe DH eligibility state
            signingViewModel.getDhAllowedLiveData().i(this, this::setSigningLoading);
        } else if (oAuthToken == null || oAuthToken.getMToken() == null) {
            FirebaseCrashlytics.b().e(LOG_TAG + "User AuthToken is null hence trying to launch Re-Login");
            // A missing token triggers a local re-login broadcast instead of finishing this
            // activity.
            k4.a_2.b(this).d(new Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN"));
        }

        jn.b_2.e(this, this::setPaletteVisibility);

        permissionHandler = new f5.a_2(s_2.a(this));
        // The same consumer instance is handed over in onStart and removed in onStop, so it is
        // created once here.
        windowLayoutListener = new WindowLayoutConsumer();

        signatureViewContainer = findViewById(R.id.signature_view);
        contentLayout = findViewById(R.id.signing_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Initializes the actionbar.
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.B(true);
            mActionBar.A(true);
            mActionBar.x(true);
            mActionBar.F(R.drawable.ic_arrow_back_dark);

            String envelopeName = signingSession.envelope != null ? signingSession.envelope.getSubject() : null;

            // Envelope subject set in the actionbar.
            if (!TextUtils.isEmpty(envelopeName)) {
                mActionBar.N(envelopeName);
            }

            // Recipient subject set in the actionbar
            if (signingSession.recipient != null) {
                // Changing the subtitle on the action bar if signing on behalf of a signing group.
                if (signingSession.recipient.getSigningGroupUsers() != null && signingSession.recipient.getSigningGroupUsers().size() > 0) {
                    mActionBar.L(this.getString(R.string.Signing_activity_now_signing, signingSession.recipient.getSigningGroupName()));
                } else {
                    mActionBar.L(this.getString(R.string.Signing_activity_now_signing, signingSession.recipient.getName()));
                }
            }
        }

        // With no envelope loaded yet, no menu is shown, although the title and subtitle above are
        // still applied.
        if (signingSession.envelope == null) {
            return false;
        }

        getMenuInflater().inflate(R.menu.signing, menu);

        boolean isSigningReady = (signingFragment != null) && signingFragment.isSigningReady();
        boolean isSelfSign = signingSession.recipient != null && signingSession.envelope != null && signingSession.envelope.isSelfSign(this.currentUser);

        // Available in the menu only if signing api is initialized and we are not in payment state
        MenuItem rotateLeft = menu.findItem(R.id.signing_rotate_left);
        rotateLeft.setVisible(isSigningReady && !isPaymentPending && isSelfSign);

        MenuItem rotateRight = menu.findItem(R.id.signing_rotate_right);
        rotateRight.setVisible(isSigningReady && !isPaymentPending && isSelfSign);

        MenuItem goToPrevious = menu.findItem(R.id.signing_page_previous);
        // currentPage is 1-based and starts at 1, so Previous is hidden on the first page.
        goToPrevious.setVisible(isSigningReady && (currentPage) > 1);

        MenuItem goToNext = menu.findItem(R.id.signing_page_next);
        // The upper bound is pageCount when the responsive view is shown, otherwise menuVersion.
        // For example, page 3 of 3 hides Next.
        goToNext.setVisible(isSigningReady && (currentPage) < (signingSession.responsiveDisplayed ? signingSession.pageCount : menuVersion));

        // Search icon set here
        MenuItem searchIcon = menu.findItem(R.id.search_term_menu_item);
        searchIcon.setIcon(R.drawable.ic_search_dark);

        // CFR recipient can not decline to sign.
        // User who is host and also current user of envelope Sent by him can not decline.
        MenuItem declineItem = menu.findItem(R.id.signing_decline);
        // isSigningReady is checked first, so canDecline is never called on a null
        // signingFragment. Senders who are also this recipient or its host cannot decline, and
        // neither can certified-delivery recipients.
        declineItem.setVisible(isSigningReady
                && signingFragment.canDecline()
                && signingSession.envelope != null
                && !signingSession.envelope.isUserCompletedRecipient(this.currentUser)
                && signingSession.recipient != null
                && !(signingSession.envelope.isUserIsSender(this.currentUser, false) && (signingSession.recipient.isUser(this.currentUser) || signingSession.recipient.isUserHost(this.currentUser)))
                && signingSession.recipient.getType() != Recipient.Type.CertifiedDelivery);

        // The signing button is only refreshed while brands are not yet saved.
        if (!signingSession.brandsSaved) {
            this.updateSigningButton();
        }

        // This item is visible whenever any of the other five actions is.
        MenuItem doneItem = menu.findItem(R.id.empty);
        doneItem.setVisible((rotateLeft.isVisible()
                || rotateRight.isVisible()
                || goToPrevious.isVisible()
                || goToNext.isVisible()
                || declineItem.isVisible()));

        MenuItem searchTermMenuItem = menu.findItem(R.id.search_term_menu_item);

        // Hook up the search term tool tip
        bottomBar = findViewById(R.id.search_term_tool_tip);
        bottomBar.setOnClickListener(this::onSignatureDismissClicked);

        // The DH item also requires R.id.empty to be visible, so it never appears alone. It also
        // needs the tag-count flag, DH eligibility, online mode and the user's DH setting.
        if (isSigningReady &&
                DhFeatureFlags.isFeatureEnabled(signingSession.tagCount) &&
                menu.findItem(R.id.empty).isVisible() && isDhAllowed && !isOfflineMode() &&
                SharedPrefsFactory.generalSettingsStore(getApplicationContext()).isDhEnabled()
        ) {
            searchTermMenuItem.setVisible(true);
        } else {
            // Without the DH item the footer is hidden and every icon goes back to its blue
            // variant.
            searchTermMenuItem.setVisible(false);
            setFooterVisible(false);

            // Changing the icons back to blue as the feature is not shown.
            rotateLeft.setIcon(R.drawable.ic_rotate_left);
            rotateRight.setIcon(R.drawable.ic_rotate_right);
            goToPrevious.setIcon(R.drawable.ic_arrow_back_blue);
            goToNext.setIcon(R.drawable.ic_arrow_right_blue);
            declineItem.setIcon(R.drawable.ic_block_blue);
        }
        return true;
    }

    /**
     * Clean up UI tear down ..
     * <li> Progress bar cleanup
     * <li> Deregister from LocalBroadcasting receiver notifications
     */
    @Override
    protected void onDestroy() {
        // Stop the progress bar as signing api fragment is being gone
        if (signingFragment != null) {
            // The fragment's loading indicator is stopped before the receivers are removed and
            // super runs.
            signingFragment.hideLoading();
        }

        k4.a_2.b(this).f(paymentAuthReceiver);
        k4.a_2.b(this).f(bankVerifyReceiver);
        k4.a_2.b(this).f(paymentReceiver);
        k4.a_2.b(this).f(keepAliveReceiver);

        super.onDestroy();
    }

    @Override
    public void onFailure(Exception e) {
        // The message may be null. It goes unchanged to the alert and into the analytics map.
        String message = e.getMessage();
        showAlertIfRequired(message, getString(R.string.update_google_play_services), getString(R.string.update_now));
        HashMap<AnalyticsProperty, String> errorProps = new HashMap<>();
        errorProps.put(AnalyticsProperty.Error, e.getMessage());
        errorProps.put(AnalyticsProperty.Scan_Mode, ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
        AnalyticsData analyticsData = new AnalyticsData(AnalyticsEvent.Scan_Error, AnalyticsCategory.Scan, errorProps);
        analyticsTracker2.track(analyticsData);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not applied to this instance. The activity finishes and starts again,
        // so the new extras go through onCreate from scratch.
        finish();
        startActivityForResult(intent, 0, false);
    }

    /**
     * Gives the user additional options for interacting with the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // activity destroyed when home is clicked.
            case android.R.id.home:
                // Home behaves exactly like back.
                onBackPressed();
                break;
            case R.id.signing_page_previous:
                signingSession.trackMenuOption("Previous Page");
                signingFragment.navigateToPreviousPage();
                break;

            case R.id.signing_page_next:
                signingSession.trackMenuOption("Next Page");
                signingFragment.navigateToNextPage();
                break;

            case R.id.empty:
                setFooterVisible(false);
                break;

            case R.id.search_term_menu_item: {
                disclosureShown = true;
                Map<AnalyticsProperty, String> properties = new HashMap<>();
                properties.put(AnalyticsProperty.Document_Count, String.valueOf(signingSession.tagCount));
                properties.put(AnalyticsProperty.Envelope_Page_Count, String.valueOf(menuVersion));
                // This case null-checks signingSession, unlike the other menu cases.
                boolean isSelfSign = signingSession != null &&
                        signingSession.recipient != null &&
                        signingSession.envelope != null &&
                        signingSession.envelope.isSelfSign(currentUser);
                String source = isSelfSign ? "Sign and Return" : "Signing";
                properties.put(AnalyticsProperty.Source, source);
                DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Document_Analysis, AnalyticsCategory.Signing, properties);

                // The envelope is cached and the DH cache reset before DHActivity starts.
                DSApplication.getInstance().getEnvelopeCache().cacheEnvelope(signingSession.envelope);
                setFooterVisible(false);
                signingViewModel.resetDHCache();

                Intent intentDH = new Intent(this, DHActivity.class);
                intentDH.putExtra("DH_Source", source);
                intentDH.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The DH-opened flag is stored before the activity launch.
                SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setDhOpened(true);
                startActivity(intentDH);
                break;
            }

            case R.id.signing_rotate_left:
                signingSession.trackMenuOption("Rotate Left");
                signingFragment.rotatePageLeft();
                break;

            case R.id.signing_rotate_right:
                signingSession.trackMenuOption("Rotate Right");
                signingFragment.rotatePageRight();
                break;

            case R.id.signing_decline:
                signingSession.trackMenuOption("Decline");
                signingFragment.getDeclineOptions(declineOptions -> showDeclineDialog(declineOptions));
                break;
        }

        // super runs for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReassignTag(Tab.Type tabType) {
    }

    /**
     * Detects when this activity has resumed and determines if the envelope
     * needs to be reloaded due to an incomplete load.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isOfflineMode()) {
            // A reload happens only online, and only when a load was interrupted with an envelope
            // already present.
            if (isLoadingEnvelope && signingSession.envelope != null) {
                // Stop any pending loads before reloading the envelope.
                getSupportLoaderManager().destroyLoader(8);
                getSupportLoaderManager().destroyLoader(0);
                dismissAllProgressDialogs();

                // Ensure the progress dialog is dismissed.
                if (signingFragment != null) {
                    signingFragment.hideLoading();
                }

                reloadEnvelope();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A missing signature type is stored as null, and onCreate checks for null before parsing
        // it.
        outState.putString(signatureTypeExtra, (signatureType != null) ? signatureType.toString() : null);
        outState.putParcelable(DIALOG_TAG, cameraImageUri);
        outState.putBoolean(digitalSigningReqExtra, digitalSigningApplied);
        outState.putBoolean(sbsSigningRequiredExtra, hasFeedbackPending);

        super.onSaveInstanceState(outState);
    }

    /**
     * Starts listening for window layout changes.
     */
    @Override
    public void onStart() {
        super.onStart();
        permissionHandler.d(this, Runnable::run, windowLayoutListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        k4.a_2.b(this).f(envelopeIdReceiver);
        permissionHandler.f(windowLayoutListener);
    }

    public void onToolbarActionClick(View view) {
        final Button button = (Button) view;
        // When pending tab changes need saving, only the save runs on this tap. None of the
        // navigation or completion logic below runs.
        signingFragment.needsPreFinishSavePendingTabChanges(new IBooleanCallback() {
            @Override
            public void onTrue() {
                signingFragment.preFinishSavePendingTabChanges();
            }

            @Override
            public void onFalse() {
                // The flow is chosen by comparing the button's text, ignoring case, with the
                // localized Next and Start strings. Changing those strings or the button label
                // changes which branch runs.
                if (button.getText().toString().equalsIgnoreCase(SigningActivity.this.getString(R.string.General_Next)) ||
                        (button.getText().toString().equalsIgnoreCase(SigningActivity.this.getString(R.string.General_Start)))) {
                    // Next on a self-sign envelope pays if payment is possible. Otherwise it
                    // finishes at once when the first recipient has no tabs, and auto-navigates
                    // when there are tabs. Start, or Next on other envelopes, always
                    // auto-navigates.
                    if ((button.getText().toString().equalsIgnoreCase(SigningActivity.this.getString(R.string.General_Next))) && signingSession.envelope != null && signingSession.envelope.isSelfSign(currentUser)) {
                        if (signingFragment.canPay()) {
                            invokeSigningUpdate();
                        } else {
                            // get(0) requires at least one recipient; an empty list throws
                            // IndexOutOfBoundsException.
                            Recipient selfRecipient = signingSession.envelope.getRecipients().get(0);
                            boolean documentBlank = selfRecipient.getTabs().isEmpty();
                            if (documentBlank) {
                                completeSigningFlow();
                            } else {
                                signingFragment.autoNavigate();
                            }
                        }
                    } else {
                        signingFragment.autoNavigate();
                    }
                } else {
                    // Any other label ends the flow, through payment when the fragment can pay.
                    if (signingFragment.canPay()) {
                        invokeSigningUpdate();
                    } else {
                        completeSigningFlow();
                    }
                }
            }
        });
    }

    @Override
    public void paymentAuthPaymentResponseReceived(DSSigningApiFragment signingFragment, DSSigningApiAuthPaymentResponse response) {
        Intent i = new Intent();
        i.setAction(SigningActivity.EXTRA_ENVELOPE_ID);

        // A successful response can still carry an error code and message. A failed one always
        // puts both, even when they are null.
        if (response.success) {
            i.putExtra(PaymentsActivity.EXTRA_RESPONSE_SUCCESS, true);

            if (response.errorCode != null) {
                i.putExtra(PaymentsActivity.EXTRA_RESPONSE_ERROR_CODE, response.errorCode);
                i.putExtra(PaymentsActivity.EXTRA_RESPONSE_ERROR_MESSAGE, response.error);
            }
        } else {
            i.putExtra(PaymentsActivity.EXTRA_RESPONSE_SUCCESS, false);
            i.putExtra(PaymentsActivity.EXTRA_RESPONSE_ERROR_CODE, response.errorCode);
            i.putExtra(PaymentsActivity.EXTRA_RESPONSE_ERROR_MESSAGE, response.error);
        }

        k4.a_2.b(this).d(i);
    }
}
