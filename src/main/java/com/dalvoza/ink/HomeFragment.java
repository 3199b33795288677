/*
 * Drives the home dashboard: the action-required and waiting-for-others counters, a short list of
 * recent envelopes with multi-select delete and share, quick actions, and an expandable floating
 * button menu for signing or sending. It also runs signature capture, either drawn or
 * photographed. Data reaches the screen through homeViewModel observables, which are subscribed in
 * onResume and cleared in onPause. Selection state lives in documentsViewModel and is shared by
 * the list, the contextual action mode and the delete and share confirmations. Multi-step flows
 * continue in onActivityResult by request code, for example camera capture, then crop, then decode
 * and save, while navigation goes through the host activity via getInterface().
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.april21dev.multipulseanimation.MultiPulseLayout;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSTelemetryLogger;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.NonScrollListView;
import com.dalvoza.common.Triplet;
import com.dalvoza.common.Tuple;
import com.dalvoza.config.models.IAMModal;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.scan.ScanHelper;
import com.dalvoza.core.data.scan.ScanMode;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.db.EnvelopeModel;
import com.dalvoza.framework.uicomponent.ScrollViewSwipeRefreshLayout;
import com.dalvoza.ink.biometrics.BiometricAuthActivity;
import com.dalvoza.ink.models.HomeFragmentViewModel;
import com.dalvoza.ink.models.PurchaseUpgradeViewModel;
import com.dalvoza.ink.scan.ScanViewerActivity;
import com.dalvoza.ink.newsending.GrabDocBottomSheetFragment;
import com.dalvoza.ink.sending.GrabDocModalFragment;
import com.dalvoza.ink.sending.home.SendingActivity;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.onboarding.OnboardingSecurityAskActivity;
import com.dalvoza.restapi.RESTException;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.config3.DsConfig;
import app.config3.EventHandler;
import app.ui3.AccountNameFormatter;
import app.ui3.UiUtils;
import app.config.FeatureFlag2;
import app.envelope.AppLog;
import app.envelope.BillingPlanUtils;
import app.envelope.CropHelper;
import app.envelope.EnvelopeUtils2;
import app.envelope.WootricSurvey;
import kotlin.Unit;
import app.ui5.DebouncedClickListener;
import app.prefs2.SharedPrefsFactory;
import rx.subscriptions.CompositeSubscription;
import app.devicepolicy2.DeviceAdminChecker;
import signing.EnvelopeFolderViewModel;
import ui.snackbar.DSSnackBar;
import telemetry.event.TrackedEvent;
import upgrade.UpgradeFlowState;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the callback interfaces of several child dialogs, bottom sheets and view models, so
 * each of them reports back to this fragment directly; the host activity is reached through the
 * HomeFragmentInterface bound by the constructor.
 */
public class HomeFragment extends HiltFragmentBase<HomeFragment.HomeFragmentInterface> implements ChooseSignatureTypeDialog.Listener, AdoptSignatureDialog.AdoptSignatureListener, BaseActivity.ICameraAccess, View.OnClickListener, GrabDocBottomSheetFragment.IGrabDocBottomSheet, PurchaseUpgradeViewModel.HomeScreenUICallbacks, SourceDialogFragment.SourceDialogListener, GrabDocModalFragment.IGrabDocModal {
    /**
     * Used both as the log tag and as the dialog tag for plain informational dialogs, so their
     * positive action falls through to the default branch of genericConfirmationPositiveAction.
     */
    public static final String LOG_TAG = "d7";

    /**
     * Contract the host activity must implement; every navigation request from this screen goes
     * through these methods rather than starting activities itself.
     */
    public interface HomeFragmentInterface {

        void openFolder(Folder.SearchType searchType);
        void sendDocument(String source);
        void setSelectionMode(boolean selectionMode);
        void setFabDimmed(boolean shouldDim);
        void refreshDocuments();

        void openEnvelope(TempFolder folder, Envelope envelope);

        void setDrawerEnabled(boolean enabled);
        void setDrawerLocked(boolean enabled);
        void startSigning(String source);
        void startUpgrade();

        boolean canShowNps();
        void setSearchVisible(boolean enabled);
    }

    /**
     * Bundle keys written by newInstance; prefixing with the class name keeps them distinct from
     * other arguments in the same bundle.
     */
    private static final String BILLING_PLAN_KEY = HomeFragment.class.getSimpleName() + ".BillingPlan";
    private static final String ACCOUNT_KEY = HomeFragment.class.getSimpleName() + ".Account";

    private LinearLayout waitingForOthersContainer;
    private LinearLayout actionRequiredContainer;
    private NestedScrollView scrollView;
    private TextView actionRequiredCountView;
    private TextView waitingCountView;
    private Button upgradeButton;
    private Button upgradeButtonV2;
    private ProgressBar actionRequiredProgress;
    private ProgressBar waitingProgress;
    private LinearLayout recentDocumentsLayout;
    private NonScrollListView recentDocumentsList;
    private EnvelopeListAdapter recentDocumentsAdapter;
    private View upgradeView;
    private View upgradeBannerView;
    private TextView sendsRemainingText;
    private TextView sendsRemainingTextV2;
    private TextView sendsRemainingSubtext;
    private TextView sendsRemainingSubtextV2;
    private TextView createEditProfileView;
    private TextView createSignatureView;
    private TextView enableBiometricsView;
    private TextView requestSignV1View;
    private TextView requestSignV2View;
    private TextView signAndReturnV1View;
    private TextView signAndReturnV2View;
    private View signView;

    /**
     * Startup instruction key; onStart reads it and then overwrites the value with "none", so the
     * instruction runs only once even though fragment arguments survive recreation.
     */
    private static final String STARTUP_INSTRUCTION_KEY = HomeFragment.class.getSimpleName() + ".startupInstruction";
    private ExtendedFloatingActionButton sendFab;
    private ExtendedFloatingActionButton signFab;
    private ExtendedFloatingActionButton requestFab;
    private ProgressDialog progressDialog;
    private View rootView;
    /**
     * Latches to true the first time the upgrade observable reports true, and the shown code never
     * resets it.
     */
    private boolean upgradeVisible;

    /**
     * Screen orientation captured before the signature drawing dialog opens, restored when that
     * dialog finishes or is cancelled, and persisted as "screenOrientation" across recreation.
     */
    private int previousOrientation = 0;
    private EnvelopeFolderViewModel documentsViewModel;
    private HomeFragmentViewModel homeViewModel;
    private PurchaseUpgradeViewModel purchaseUpgradeViewModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When false, the next SIGNATURE emission from loadSignatureObservable opens the initials
     * chooser once; showCaptureDialog then sets it to true so the prompt is not repeated.
     * Persisted as "capturedInitials".
     */
    private boolean capturedInitials;
    // Action mode state: 1 created, 2 prepared, 3 updated, 4 destroyed
    private int selectionMode;
    /**
     * Together with fabPulsing, decides in updateFabVisibility whether the main button stays
     * shrunk to its icon or extends with its label.
     */
    private boolean fabEnabled = true;
    /**
     * True only during the 5 second pulse started by startFabPulseAnimation; the timer's onFinish
     * clears it.
     */
    private boolean fabPulsing = false;
    DsConfig appConfig;
    EnvelopeCustomFieldsManagerImpl customFieldsManager;
    EventHandler featureFlags;
    /**
     * Whether the floating menu should be open. It is saved as "fab_clicked", so resetFab reopens
     * the menu after recreation.
     */
    boolean fabClicked = false;
    /**
     * Whether the floating menu is currently shown; onFabClick reads it to decide between opening
     * and closing.
     */
    private boolean fabOpened = false;
    /**
     * Holds the view subscriptions made in onResume. clear() in onPause unsubscribes them but
     * keeps the container usable for the next resume, while unsubscribe() in onDestroy ends it for
     * good.
     */
    private final CompositeSubscription disposables = new CompositeSubscription();
    private ConstraintLayout mainContainer;
    private CoordinatorLayout fragmentLayout;
    private MultiPulseLayout fabPulseView;
    /**
     * Marks that the last sign or send flow started from a quick action; requests 3009 and 3010
     * copy it into the "source" extra.
     */
    boolean quickActionSource = false;
    /**
     * Marks a flow started from the floating menu; it is checked before quickActionSource, so if
     * both are true the source is reported as "FAB".
     */
    boolean fabSource = false;
    /**
     * Signature type held while camera permission is requested; cameraAccessGranted reads it when
     * the answer arrives.
     */
    private SignatureType pendingSignatureType;

    /**
     * Convenience overload with no startup instruction.
     */
    public static HomeFragment newInstance(BillingPlan plan, Account account) {
        return newInstance(plan, account, null);
    }

    /**
     * The instruction is stored only when non-null, so onStart's getString returns null and skips
     * the switch for ordinary launches.
     */
    public static HomeFragment newInstance(BillingPlan plan,
                                           Account account,
                                           String startupInstruction) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(BILLING_PLAN_KEY, plan);
        args.putParcelable(ACCOUNT_KEY, account);
        if (startupInstruction != null) {
            args.putString(STARTUP_INSTRUCTION_KEY, startupInstruction);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the interface class to the base so getInterface() can return the host activity typed
     * as HomeFragmentInterface.
     */
    public HomeFragment() {
        super(HomeFragmentInterface.class);
    }

    /**
     * Called from onCreate and again from onCreateView. During onCreate fabPulseView is still
     * null, so both paths end in a stopFabPulse that does nothing; the pulse can only really start
     * once the view exists.
     */
    private void updateFabAnimation(){
        if(DSApplication.getInstance().isDisplayAnimation()){
            startFabPulseAnimation();
        }else{
            stopFabPulse();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 3000 and 3001 are camera captures for signature and initials, 3002 and
        // 3003 the matching crops, 3007 biometric setup, 3008 to 3010 document loading by request
        // type, and 3011 the share chooser.
        switch (requestCode) {
            // Signature photo: after fixing EXIF orientation it is cropped under 3002. Success
            // clears capturedInitials so the initials prompt can follow; a cancelled capture sets
            // it so no initials prompt appears.
            case 3000: {
                if (resultCode == Activity.RESULT_OK) {
                    if (CropHelper.fixOrientation(homeViewModel.getSignatureImageUri(), getActivity())) {
                        capturedInitials = false;
                        startImageEdit(homeViewModel.getSignatureImageUri(), 3002);
                    }
                    else {
                        Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    capturedInitials = true;
                }
                // DON'T FORGET to revoke the Uri permission
                getActivity().revokeUriPermission(homeViewModel.getSignatureImageUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            }
            // Initials photo: same as 3000 but cropped under 3003, and capturedInitials is left
            // unchanged because initials never trigger another prompt.
            case 3001: {
                if (resultCode == Activity.RESULT_OK) {
                    if (CropHelper.fixOrientation(homeViewModel.getSignatureImageUri(), getActivity())) {
                        startImageEdit(homeViewModel.getSignatureImageUri(), 3003);
                    }
                    else {
                        Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                    }
                }
                // DON'T FORGET to revoke the Uri permission
                getActivity().revokeUriPermission(homeViewModel.getSignatureImageUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            }
            // Crop result for initials. The cropper returns the output Uri as the intent action;
            // it is stored back into the view model, decoded into a bitmap, and the descriptor is
            // closed before saving. A null descriptor saves nothing and shows no toast, and
            // FileNotFoundException is caught as an IOException.
            case 3003: {
                if (resultCode == Activity.RESULT_OK && data.getAction() != null) {
                    try {

                        homeViewModel.setSignatureImageUri(Uri.parse(data.getAction()));
                        ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(homeViewModel.getSignatureImageUri(), "r");
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            parcelFileDescriptor.close();
                            saveSignatureBitmap(image, SignatureType.INITIALS);
                        }
                    }
                    catch (IOException fnfe) {
                        Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Crop result for a signature; the same decode path as 3003, saved as SIGNATURE.
            case 3002: {
                if (resultCode == Activity.RESULT_OK && data.getAction() != null) {
                    try {

                        homeViewModel.setSignatureImageUri(Uri.parse(data.getAction()));
                        ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(homeViewModel.getSignatureImageUri(), "r");
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            parcelFileDescriptor.close();
                            saveSignatureBitmap(image, SignatureType.SIGNATURE);
                        }
                    }
                    catch (IOException fnfe) {
                        Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Document picked without a request type. It is forwarded to SendingActivity only when
            // LoadDocActivity answered with ACTION_ADD_DOCUMENT; any other action is dropped.
            case 3008: {
                if (resultCode == Activity.RESULT_OK) {
                    String action = data.getAction();
                    data.putExtra("variant", "Sign Document");
                    if (action != null && LoadDocActivity.ACTION_ADD_DOCUMENT.contentEquals(action)) {
                        Intent intent = SendingActivity.getStartIntentWithDoc(getActivity(), data);
                        startActivity(intent);
                        // Clears the action on the returned intent after it has been consumed.
                        data.setAction(null);
                    }
                }
                break;
            }
            // Document picked for a signature request. The source extra is "FAB" or "Quick
            // Actions" from the two flags, and is left out when neither flag is set.
            case 3009: {
                if (resultCode == Activity.RESULT_OK) {
                    String action = data.getAction();
                    if (fabSource) {
                        data.putExtra("source", "FAB");
                    } else if (quickActionSource) {
                        data.putExtra("source", "Quick Actions");
                    }
                    data.putExtra("variant", "Sign Document");
                    data.putExtra("requestType", "requestSignature");
                    if (action != null && LoadDocActivity.ACTION_ADD_DOCUMENT.contentEquals(action)) {
                        Intent intent = SendingActivity.getStartIntentWithDoc(getActivity(), data);
                        startActivity(intent);
                        data.setAction(null);
                    }
                }
                break;
            }
            // Document picked for sign-and-return; tagged the same way as 3009 but with
            // requestType "signAndReturn".
            case 3010: {
                if (resultCode == Activity.RESULT_OK) {
                    String action = data.getAction();
                    data.putExtra("requestType", "signAndReturn");

                    if (fabSource) {
                        data.putExtra("source", "FAB");
                    } else if (quickActionSource) {
                        data.putExtra("source", "Quick Actions");
                    }
                    data.putExtra("variant", "Sign Document");
                    if (action != null && LoadDocActivity.ACTION_ADD_DOCUMENT.contentEquals(action)) {
                        Intent intent = SendingActivity.getStartIntentWithDoc(getActivity(), data);
                        startActivity(intent);
                        data.setAction(null);
                    }
                }
                break;
            }
            // Share chooser closed. The share is tracked whatever the result code, because a
            // chooser gives no reliable success signal.
            case 3011: {
                DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_Share_Envelope,
                        FeatureArea.Manage, AnalyticsProperty.Source, "HomeScreen");
                break;
            }
            // Only BiometricAuthActivity's own success code enables biometrics; RESULT_OK or a
            // cancel leaves the setting untouched.
            case 3007: {
                if (resultCode == BiometricAuthActivity.RESULT_BIOMETRIC_SUCCESSFUL) {
                    onFingerprintEnabled();
                }
                break;
            }
            default: {
                // Any unknown code goes to the base class, which may own its own requests.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_action_required:
                if (isCaptureDialogShown()) {
                    return;
                }
                UpgradeFlowState.onActionRequiredTapped();
                DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_Action_Required_Home, FeatureArea.Manage);
                getInterface().openFolder(Folder.SearchType.ACTION_REQUIRED);
                break;
            case R.id.home_create_signature:
                // Uses the same tag that isCaptureDialogShown checks, so a second tap cannot stack
                // another chooser.
                if (getChildFragmentManager().findFragmentByTag("com.dalvoza.ink.ChooseCaptureMethodDialogFragment") == null) {
                    ChooseSignatureTypeDialog.newInstance(SignatureType.SIGNATURE)
                            .show(getChildFragmentManager(), "com.dalvoza.ink.ChooseCaptureMethodDialogFragment");
                }
                break;
            case R.id.home_enable_biometrics:
                if (getActivity() != null) {
                    // The result comes back under 3007 and is handled by onFingerprintEnabled.
                    startActivityForResult(BiometricAuthActivity.getStartIntent(getActivity(), false, true, false), 3007);
                }
                break;
            case R.id.home_waiting_for_others:
                if (isCaptureDialogShown()) {
                    return;
                }
                UpgradeFlowState.onWaitingForOthersTapped();
                DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_Waiting_For_Others_Home, FeatureArea.Manage);
                getInterface().openFolder(Folder.SearchType.OUT_FOR_SIGNATURE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a share chooser from envelope documents. A map of size one uses the single-document
     * chooser with its only value; any other size, including empty, goes to the multiple-document
     * chooser. A null chooser starts nothing.
     */
    private void startDocumentsIntent(Map<Envelope, Document> envelopeToDocumentsMap) {

        if (getActivity() != null) {
            // The package list from the restrictions store is passed unchanged to both chooser
            // factories.
            String[] allowedAppPackageNames = SharedPrefsFactory.restrictionsStore(getActivity()).getBlockedUrls();
            Intent chooserIntent = null;

            if (envelopeToDocumentsMap.size() == 1) {
                Document[] docs = envelopeToDocumentsMap.values().toArray(new Document[envelopeToDocumentsMap.values().size()]);
                if (docs.length > 0) {
                    chooserIntent = ShareIntentFactory.createSingleDocumentChooser(getActivity(), docs[0], allowedAppPackageNames);
                }
            } else {
                chooserIntent = ShareIntentFactory.createMultipleDocumentChooser(getActivity(), new ArrayList<>(envelopeToDocumentsMap.values()), allowedAppPackageNames);
            }

            if (chooserIntent != null) {
                startActivityForResult(chooserIntent, 3011);
            }
        }
    }

    /**
     * Crops always write over the source Uri. Signature and initials crops (3002 and 3003) request
     * a fixed 256 by 140 output, while any other code gets a free crop. A device without a crop
     * handler gets a toast instead.
     */
    private void startImageEdit(Uri uri, int editImageRequestCode) {
        Intent cropIntent;
        if (editImageRequestCode != 3002 && editImageRequestCode != 3003) {
            cropIntent = CropHelper.createCropIntent(getActivity(), uri, uri);
        }
        else {
            cropIntent = CropHelper.createCropIntentWithSize(getActivity(), uri, uri, 256, 140);
        }

        if (cropIntent != null) {
            startActivityForResult(cropIntent, editImageRequestCode);
        }
        else {
            CropHelper.showCropUnsupportedToast(getActivity());
        }
    }

    /**
     * A bottom sheet recreated by the FragmentManager loses the interface set in showGrabDoc.
     * Called from onResume, this reattaches it so dismissal still reaches
     * grabDocBottomSheetDismissed.
     */
    private void restoreBottomSheetListener() {
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(GrabDocBottomSheetFragment.TAG);
            if (fragment != null && fragment.isAdded()) {
                GrabDocBottomSheetFragment grabDocBottomSheetFragment = (GrabDocBottomSheetFragment) fragment;
                grabDocBottomSheetFragment.setInterface(this);
            }
        }
    }

    /**
     * Merges locally stored envelopes that have a sync status into the list, matching by
     * Envelope.equals. For example [A, B] merged with [B', C] gives [A, B', C]. Any failure is
     * logged and leaves the list as merged so far.
     */
    private void addSyncedEnvelopes(User user, List<Envelope> envelopes) {
        try {
            for (Envelope envelope : EnvelopeModel.getEnvelopesGivenSyncStatus(UserDB.INSTANCE.getDBSession(user), DSSyncWorker.getAllSyncStatusList())) {
                int index = envelopes.indexOf(envelope);
                if (index != -1) {
                    envelopes.set(index, envelope);
                }
                else {
                    envelopes.add(envelope);
                }
            }
        }
        catch (Exception ex) {
            AppLog.logDebugThrowable(LOG_TAG, "error adding sync related envelopes", ex);
        }
    }

    @Override
    public void cameraAccessGranted(boolean isAllowed) {
        if (isAllowed && pendingSignatureType != null && getActivity() != null) {
            launchCameraForSignature(pendingSignatureType);
        }
    }

    @Override
    public void captureSignature(SignatureType signatureType) {
        pendingSignatureType = signatureType;
        requestCameraAccess(getActivity(), this);
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void drawSignature(SignatureType signatureType) {
        if (getActivity() != null) {
            previousOrientation = getActivity().getResources().getConfiguration().orientation;
        }
        homeViewModel.setSignatureType(signatureType);
        AdoptSignatureDialog.newInstance(signatureType).show(getChildFragmentManager(), AdoptSignatureDialog.TAG);
    }

    @Override
    public void adoptCanceled() {
        if (getActivity() != null) {
            setPreviousOrientation(getActivity(), previousOrientation);
        }
    }

    @Override
    public void finishedDrawingSignature(Bitmap bitmap, SignatureType signatureType) {
        capturedInitials = false;
        if (getActivity() != null) {
            setPreviousOrientation(getActivity(), previousOrientation);
            homeViewModel.createSignatureFinished(signatureType, bitmap, false);
        }
        else {
            homeViewModel.createSignatureFinished(signatureType, bitmap, true);
        }
    }

    /**
     * Camera path: always passes true as the last argument, unlike the drawn path with an attached
     * activity.
     */
    private void saveSignatureBitmap(Bitmap bitmap, SignatureType signatureType) {
        homeViewModel.createSignatureFinished(signatureType, bitmap, true);
    }

    /**
     * Quick action setup: the profile, V1 request-sign and V1 sign-and-return entries are shown,
     * while the create-signature and V2 entries are hidden. Each click is wrapped in a
     * DebouncedClickListener with a 1000 ms interval.
     */
    private void setupQuickActions() {
        createSignatureView.setVisibility(View.GONE);
        createEditProfileView.setVisibility(View.VISIBLE);
        createEditProfileView.setOnClickListener(new DebouncedClickListener(1000L, this::onQuickEditProfileClick));
        requestSignV1View.setVisibility(View.VISIBLE);
        signView.setVisibility(View.VISIBLE);
        requestSignV1View.setOnClickListener(new DebouncedClickListener(1000L, this::onQuickSendClick));
        signAndReturnV1View.setVisibility(View.VISIBLE);
        signAndReturnV1View.setOnClickListener(new DebouncedClickListener(1000L, this::onQuickSignClick));

        requestSignV2View.setVisibility(View.GONE);
        signAndReturnV2View.setVisibility(View.GONE);
    }

    /**
     * On a large screen taller than the normal540 dimension it shows a modal dialog; otherwise a
     * bottom sheet, whose interface is set before showing. Nothing is shown if the fragment is not
     * attached.
     */
    public void showGrabDoc(String title, String message) {
        if (DSUtil.isLargeScreen(getContext()) && getResources().getDisplayMetrics().heightPixels > getResources().getDimensionPixelSize(R.dimen.normal540)){
            DialogFragment grabDocModalFragment = GrabDocModalFragment.newInstance(null, title, message);
            if (isAdded()) {
                grabDocModalFragment.show(getChildFragmentManager(), GrabDocModalFragment.TAG);
            }
        }
        else {
            GrabDocBottomSheetFragment grabDocBottomSheetFragment = GrabDocBottomSheetFragment.newInstance(null, title, message);
            grabDocBottomSheetFragment.setInterface(this);
            if (isAdded()) {
                grabDocBottomSheetFragment.show(getChildFragmentManager(), GrabDocBottomSheetFragment.TAG);
            }
        }
    }

    @Override
    public void grabDocBottomSheetDismissed() {
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity) getActivity()).sendInProgress = false;
        }
    }

    @Override
    public void grabDocModalDismissed() {
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity) getActivity()).sendInProgress = false;
        }
    }

    /**
     * Hides the pull spinner at once, since the view model reports progress through the counters
     * instead. Posted one second after a successful delete.
     */
    private void reloadContent() {
        swipeRefreshLayout.setRefreshing(false);
        homeViewModel.loadContentFromServer();
    }

    /**
     * Shrinks the main button to its icon while either flag is set and extends it with its label
     * otherwise.
     */
    private void updateFabVisibility() {
        if (fabEnabled || fabPulsing)  {
            sendFab.shrink();
        } else {
            sendFab.extend();
        }
    }

    /**
     * Pulses only when animations are enabled, the app-wide stop flag is unset and the pulse view
     * exists; otherwise it goes through stopFabPulse. While pulsing, the button is kept shrunk.
     */
    private void startFabPulseAnimation() {
        if (!DSApplication.getInstance().isDisplayAnimation() || DSApplication.getInstance().stopFabAnimationClicked || fabPulseView == null) {
            stopFabPulse();
        } else {
            // Display animation in fab
            fabPulseView.setVisibility(View.VISIBLE);
            fabPulseView.start();
            // Automatically stop fab animation after 5 seconds
            sendFab.shrink();
            fabPulsing = true;
            // Both arguments are 5000 ms, so the timer acts as a single delay; only onFinish does
            // work.
            CountDownTimer timer = new CountDownTimer(5000L, 5000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    fabPulsing = false;
                    updateFabVisibility();
                    stopFabPulse();
                }

            };
            timer.start();
        }
    }

    /**
     * Besides hiding the pulse, it sets the application-wide stopFabAnimationClicked flag, so
     * after the first stop, whether automatic or from a tap, the pulse does not start again while
     * that flag stays set.
     */
    private void stopFabPulse(){
        if(fabPulseView != null){
            fabPulseView.stop();
            fabPulseView.clearAnimation();
            fabPulseView.setVisibility(View.GONE);
            DSApplication.getInstance().stopFabAnimationClicked = true;
        }
    }

    /**
     * diff approximates the largest scroll offset. For example, with content 2000 px high and a
     * scroll view bottom of 1200, diff is 800. Scrolling from 500 to 400 is upward and below 800,
     * so visibility is recomputed; scrolling down shrinks the button. Upward moves at or beyond
     * diff and horizontal-only changes do nothing.
     */
    private void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
        View content = scrollView.getChildAt(0);
        int diff = (content.getHeight() - scrollView.getBottom());

        if ((y - oldy < 0) && (y < diff)) {
            // Scrolling up
            updateFabVisibility();
        } else if (y == 0) {
            updateFabVisibility();
        } else if ((y - oldy > 0) && y > 0) {
            // Scroll down
            sendFab.shrink();
        }
    }

    /**
     * The loading parameter is the inverse of refresh, so true means final data. A value of 0 or
     * more is shown as is; a negative value with final data shows "0"; pending data shows the
     * spinner only while connected, and offline the views are left as they were.
     */
    private void updateCountView(View progressSpinner, TextView countView, int value, boolean loading) {
        if (value >= 0 && loading) {
            countView.setText(String.format(Locale.getDefault(), "%d", value));
            progressSpinner.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
        } else if (loading) {
            countView.setText(String.format(Locale.getDefault(), "%d", 0));
            progressSpinner.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
        } else if (DSApplication.getInstance().isConnected()) {
            countView.setVisibility(View.GONE);
            progressSpinner.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPaidPlanEnabled() {
        return FeatureFlag.ENABLE_PAID_PAID.on();
    }

    /**
     * Adds one-shot global layout listeners that remove themselves on first run: the waiting tile
     * takes the action tile's width, and the action tile takes the waiting tile's height.
     * setLayoutParams forces the new size to be laid out. Every call adds a fresh pair.
     */
    public void syncContainerWidths() {
        waitingForOthersContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                waitingForOthersContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                waitingForOthersContainer.getLayoutParams().width = actionRequiredContainer.getWidth();
                waitingForOthersContainer.setLayoutParams(waitingForOthersContainer.getLayoutParams()); // You have to request layout change
            }
        });

        actionRequiredContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                actionRequiredContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                actionRequiredContainer.getLayoutParams().height = waitingForOthersContainer.getHeight();
                actionRequiredContainer.setLayoutParams(actionRequiredContainer.getLayoutParams()); // You have to request layout change
            }
        });
    }


    /**
     * All three conditions are required: the feature flag, a ChromeOS device and a logged-in user.
     */
    private boolean isGooglePerkAvailable() {
        return (FeatureFlag.ENABLE_GOOGLE_PERK.on() && DSUtil.isChromeOS() && DSUtil.isUserLoggedIn());
    }

    /**
     * The view parameter is ignored; it is there only so the method fits the snackbar action's
     * click lambda.
     */
    private static void dismissSnackbar(BaseTransientBottomBar snackbar, View v) {
        snackbar.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        documentsViewModel = new ViewModelProvider(this).get(EnvelopeFolderViewModel.class);

        if (savedInstanceState != null) {
            capturedInitials = savedInstanceState.getBoolean("capturedInitials", false);
            previousOrientation = savedInstanceState.getInt("screenOrientation", 0);
            fabClicked = savedInstanceState.getBoolean("fab_clicked", false);
        }

        User user = DSApplication.getInstance().getCurrentUser();
        BillingPlan billingPlan = DSApplication.getInstance().getBillingPlan();
        Account account = DSApplication.getInstance().getAccount();

        homeViewModel = new HomeFragmentViewModel(getActivity(), this, savedInstanceState, user, billingPlan, account, documentsViewModel);
        // Replaces the view model's user when the application has a user with a token and the view
        // model's user is missing, has no token, or holds a different one.
        if (user != null && user.getOAuthToken() != null && (homeViewModel.getUser() == null || homeViewModel.getUser().getOAuthToken() == null || !homeViewModel.getUser().getOAuthToken().equals(user.getOAuthToken()))) {
            // We have a new user, but home is fragment was not recreated.
            homeViewModel.setUser(user);
        }
        homeViewModel.init();
        updateFabAnimation();

        if ((user != null) && (user.getUserID() != null)) {
            DSApplication.getInstance().getDSNotificationManager().registerUser(user.getUserID());
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        final DSActivity activity = (DSActivity) getActivity();
        if (activity == null) {
            return;
        }

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_dark);
            actionBar.setHomeActionContentDescription(R.string.navigation_drawer_open);
            if (featureFlags.isValid(app.config.FeatureFlag.ENABLE_IAM_SEARCH)) {
                getInterface().setSearchVisible(true);
                actionBar.setTitle("");
            } else {
                getInterface().setSearchVisible(false);
                actionBar.setTitle(getString(R.string.Home_My_Dashboard));
            }

            actionBar.setDisplayHomeAsUpEnabled(UiUtils.isSmallScreen(requireContext()));

            getInterface().setDrawerEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        actionRequiredCountView = rootView.findViewById(R.id.home_action_required_count);
        waitingCountView = rootView.findViewById(R.id.home_waiting_for_others_count);
        actionRequiredProgress = rootView.findViewById(R.id.home_action_required_progress);
        waitingProgress = rootView.findViewById(R.id.home_waiting_for_others_progress);
        upgradeButton = rootView.findViewById(R.id.home_upgrade_account);
        upgradeButtonV2 = rootView.findViewById(R.id.home_upgrade_account_v2);
        recentDocumentsLayout = rootView.findViewById(R.id.home_recent_documents_list);
        recentDocumentsList = rootView.findViewById(R.id.home_recent_documents_list_view);
        upgradeView = rootView.findViewById(R.id.home_upgrade_view);
        upgradeBannerView = rootView.findViewById(R.id.upgrade_Banner_View);
        sendsRemainingText = rootView.findViewById(R.id.home_upgrade_sends_remaining);
        sendsRemainingTextV2 = rootView.findViewById(R.id.home_upgrade_sends_remaining_v2);
        sendsRemainingSubtext = rootView.findViewById(R.id.home_upgrade_sends_remaining_subtext);
        sendsRemainingSubtextV2 = rootView.findViewById(R.id.home_upgrade_sends_remaining_subtext_v2);
        createSignatureView = rootView.findViewById(R.id.home_create_signature);
        enableBiometricsView = rootView.findViewById(R.id.home_enable_biometrics);

        createEditProfileView = rootView.findViewById(R.id.home_create_edit_profile);
        requestSignV1View = rootView.findViewById(R.id.home_request_sign_v1);
        requestSignV2View = rootView.findViewById(R.id.home_request_sign_v2);
        signAndReturnV1View = rootView.findViewById(R.id.home_sign_and_return_v1);
        signAndReturnV2View = rootView.findViewById(R.id.home_sign_and_return_v2);
        signView = rootView.findViewById(R.id.home_sign_view);

        sendFab = rootView.findViewById(R.id.fab_send_document);
        signFab = rootView.findViewById(R.id.fab_sign_document);
        requestFab = rootView.findViewById(R.id.fab_request_document);
        fragmentLayout = rootView.findViewById(R.id.home_fragment_layout);
        actionRequiredContainer = rootView.findViewById(R.id.home_action_required);
        waitingForOthersContainer = rootView.findViewById(R.id.home_waiting_for_others);
        scrollView = rootView.findViewById(R.id.nestedScrollView);
        mainContainer = rootView.findViewById(R.id.home_main_container);

        // The agreement activity section stays hidden unless the flag is on.
        if (featureFlags.isValid(app.config.FeatureFlag.ENABLE_IAM)) {
            View iamLayout = rootView.findViewById(R.id.home_agreement_activity);
            iamLayout.setVisibility(View.VISIBLE);
        }

        View fabContainer = rootView.findViewById(R.id.fab_container);
        fabContainer.setAnimation(AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.slide_from_bottom));

        fabPulseView = rootView.findViewById(R.id.fab_pulse_view);
        // Runs again now that fabPulseView exists; the call from onCreate could not start the
        // pulse.
        updateFabAnimation();
        // Reopens the floating menu when fabClicked was restored from saved state.
        resetFab();
        setupQuickActions();

        swipeRefreshLayout = new ScrollViewSwipeRefreshLayout(container.getContext(), scrollView);
        // -1 is MATCH_PARENT for both width and height.
        swipeRefreshLayout.addView(rootView, -1, -1);

        swipeRefreshLayout.setColorSchemeResources(R.color.bar_fill_color_default);

        // The cast picks the View.OnScrollChangeListener overload for the lambda.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, x, y, oldx, oldy) -> onScrollChanged(view, x, y, oldx, oldy));
        return swipeRefreshLayout;
    }

    /**
     * Shows the dialog only while the activity is alive and no copy is attached, then records in
     * preferences that it was shown, so the check in onResume will not show it again.
     */
    private void showIamDialog() {

        if ((getActivity() != null) && (!getActivity().isFinishing())
                && getChildFragmentManager().findFragmentByTag("IAMDialogFragment") == null) {
            IamDialogFragment.newInstance().show(getChildFragmentManager(), "IAMDialogFragment");
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setIsIAMModalDisplayed(true);
        }
    }

    @Override
    public void onDestroy() {
        homeViewModel.destroy();
        if (purchaseUpgradeViewModel != null) {
            purchaseUpgradeViewModel.destroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            mProgressDialogs.remove(progressDialog);
        }
        disposables.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        if (context != null && DSUtil.isLargeScreen(context) && DSUtil.isScreenWidthMoreThan2048px(context)) {
            ViewGroup.LayoutParams layoutParams = fragmentLayout.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.large_screen_documents_list_width);
            fragmentLayout.setLayoutParams(layoutParams);
        }
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setProfileImageVisible(true);
        }
        boolean canEnableBiometrics = DSUtil.areBiometricsAvailable(DSApplication.getInstance())
                && !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getEnableFingerprint()
                && !DeviceAdminChecker.INSTANCE.isDeviceSecured();
        enableBiometricsView.setVisibility(canEnableBiometrics ? View.VISIBLE : View.GONE);
        if (DeviceAdminChecker.INSTANCE.isDeviceSecured()) {
            startActivity(new Intent(DSApplication.getInstance(), OnboardingSecurityAskActivity.class));
        }
        // Each resume binds fresh subscriptions into disposables; onPause clears them, so they
        // never pile up.
        ViewSubscriptions.bindVisibilityAndTrack(disposables, upgradeView, homeViewModel.shouldShowUpgradeObservable());
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.shouldShowUpgradeObservable(),
                this::onUpgradeStateChanged);
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.sendsRemainingObservable(),
                this::updateSendsRemainingText);
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.loadSignatureObservable(),
                this::showCaptureDialog);
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.recentDocumentsFolderObservable(),
                this::onRecentDocumentsLoaded);
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.awaitingSignatureObservable(),
                this::onAwaitingSignatureLoaded);
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.shouldStartNPSSurveyObservable(),
                this::maybeShowNps);
        // This call takes the activity rather than disposables, so onPause does not clear it.
        ViewSubscriptions.subscribeWithProgress(getActivity(), homeViewModel.shouldShowAdoptingObservable(), false);
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.deleteEnvelopeObservable(),
                this::onDeleteEnvelopeResult);
        ViewSubscriptions.subscribeAndTrack(disposables, homeViewModel.getCombinedDocumentsForAllEnvelopes(),
                this::onDocumentsLoaded);

        // Asks the host to refresh only after every observer is subscribed.
        refreshInterfaceState();
        restoreBottomSheetListener();

        // The modal is offered only until showIamDialog records that it was shown, and only when
        // the parsed flag config exists and is enabled.
        if (!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getIsIAMModalDisplayed()) {
            IAMModal iamModal = featureFlags.parse(FeatureFlag2.IAM_MODAL, IAMModal.class);
            if (iamModal != null && iamModal.isEnabled()) {
                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.IAM_Modal, FeatureArea.Manage, AnalyticsProperty.Action, "Modal Display");
                showIamDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
    }

    private void refreshInterfaceState() {
        getInterface().refreshDocuments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screenOrientation", previousOrientation);
        outState.putBoolean("capturedInitials", capturedInitials);
        outState.putBoolean("fab_clicked", fabClicked);
        homeViewModel.saveTo(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        homeViewModel.registerReceiver();
        DSApplication.getInstance().getDSNotificationManager().clearAll();
        String initialInstruction = getArguments().getString(STARTUP_INSTRUCTION_KEY);
        if (initialInstruction != null) {
            // Overwritten before the switch, so even an instruction that throws is not retried on
            // the next start.
            getArguments().putString(STARTUP_INSTRUCTION_KEY, "none");
            switch (initialInstruction) {
                case "add_signature":
                    drawSignature(SignatureType.SIGNATURE);
                    break;
                case "none":
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        homeViewModel.unregisterReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        createSignatureView.setOnClickListener(this);
        upgradeButton.setOnClickListener(new DebouncedClickListener(1000L, this::onUpgradeClick));
        enableBiometricsView.setOnClickListener(this);
        sendFab.setText(getString(R.string.Home_Fab_String));
        sendFab.setOnClickListener(new DebouncedClickListener(1000L, this::onFabClick));
        actionRequiredContainer.setOnClickListener(this);
        waitingForOthersContainer.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        if (getContext() != null && DSApplication.getInstance().getBillingPlan() != null && DSApplication.getInstance().getAccount() != null) {
            initPurchaseUpgrade(getActivity());
        }
    }

    /**
     * Runs after a successful biometric setup under 3007: it confirms with a snackbar, tracks the
     * change with its entry point, saves the preference and hides the offer, which onResume would
     * also hide next time.
     */
    public void onFingerprintEnabled() {
        DSSnackBar.Companion.makeFromResource(rootView, R.string.Biometric_Auth_Success_Quick_Action,
                DSSnackBar.SUCCESS_STATE).show();
        HashMap<AnalyticsProperty, String> biometricSettingsProperties = new HashMap<>();
        biometricSettingsProperties.put(AnalyticsProperty.Fingerprint_Auth, "On");
        biometricSettingsProperties.put(AnalyticsProperty.Entry_Point, "Home");
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Fingerprint_Auth_Settings, FeatureArea.Settings, biometricSettingsProperties);
        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setEnableFingerprint(true);
        enableBiometricsView.setVisibility(View.GONE);
    }

    /**
     * After a signature it prompts once for initials by opening the chooser set to INITIALS;
     * capturedInitials blocks a repeat. INITIALS emissions, or a prompt already made, do nothing.
     */
    private void showCaptureDialog(SignatureType type) {
        if (getActivity() == null) {
            return;
        }
        if (type == SignatureType.SIGNATURE && !capturedInitials) {
            capturedInitials = true;
            ChooseSignatureTypeDialog dialog = ChooseSignatureTypeDialog.newInstance(SignatureType.INITIALS);
            dialog.show(getChildFragmentManager(), "com.dalvoza.ink.ChooseCaptureMethodDialogFragment");
        }
    }

    @Override
    public void setChaining(boolean isChaining) {

    }

    /**
     * No camera package means a toast and no capture. Otherwise a temporary JPEG is exposed
     * through the FileProvider and its Uri is stored in the view model, where the 3000 and 3001
     * handlers read it back. The camera package gets read and write access, revoked in
     * onActivityResult.
     */
    private void launchCameraForSignature(SignatureType signatureType) {
        homeViewModel.setSignatureType(signatureType);
        try {
            if (((DSActivity) getActivity()).getCameraPackageName() == null) {
                Toast.makeText(getActivity(), getString(R.string.Restrictions_cannot_find_Camera), Toast.LENGTH_LONG).show();
            }
            else {
                File signatureFile = DSApplication.getInstance().createTempFile("DSI", ".jpg");
                Uri photoUri = FileProvider.getUriForFile(getActivity(),
                        "com.dalvoza.ink.fileprovider",
                        signatureFile);
                homeViewModel.setSignatureImageUri(photoUri);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Need to give camera the permission to write to the URI
                getActivity().grantUriPermission(((DSActivity) getActivity()).getCameraPackageName(), photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (signatureType == SignatureType.SIGNATURE) {
                    startActivityForResult(cameraIntent, 3000);
                }
                else {
                    startActivityForResult(cameraIntent, 3001);
                }
            }
        }
        catch (IOException e) {
            // Thrown by createTempFile when the file cannot be made.
            Toast.makeText(getActivity(), R.string.camera_signature_capture_activity_unable_to_create_temp_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the false-to-true transition is recorded; a later false leaves upgradeVisible set.
     */
    private void onUpgradeStateChanged(Boolean isUpgradeVisible) {
        if (isUpgradeVisible && !upgradeVisible) {
            upgradeVisible = true;
        }
    }

    /**
     * refresh is inverted into updateCountView's loading flag. Both tiles are then resized to
     * match, since a new count can change their size.
     */
    private void updateCounts(int actionRequired, int waitingForOthers, boolean refresh) {

        updateCountView(actionRequiredProgress, actionRequiredCountView, actionRequired, !refresh);
        updateCountView(waitingProgress, waitingCountView, waitingForOthers, !refresh);
        syncContainerWidths();
    }

    /**
     * The tuple's first element is a Triplet whose first two fields are the action-required and
     * waiting counts; its second element is the refresh flag.
     */
    private void onAwaitingSignatureLoaded(Tuple counts) {
        if (getActivity() == null) {
            return;
        }
        updateCounts((Integer) ((Triplet) counts.a).a, (Integer) ((Triplet) counts.a).b, (Boolean) counts.b);
    }

    private void updateSendsRemainingText(String remainingText) {
        updateSendsRemaining(remainingText, sendsRemainingText, sendsRemainingSubtext);
    }

    /**
     * Both views are hidden only when an activity exists and the logout flag is set. Branches run
     * in order: expired trial on a freemium plan, then freemium, then free trial (expired when the
     * reset day count is 0 or less or the suspension status matches, otherwise days left), then
     * any other plan showing days until reset.
     */
    private void updateSendsRemaining(String remainingText, TextView text, TextView subtext) {
        if (getActivity() == null || !SharedPrefsFactory.recipientAccessStore(getActivity()).isLogoutFlag()) {
            text.setVisibility(View.VISIBLE);
            subtext.setVisibility(View.VISIBLE);
            text.setText(remainingText);

            if (BillingPlanUtils.isExpiredTrialPlan(homeViewModel.getAccount(), homeViewModel.getBillingPlan(), getContext())  && BillingPlanUtils.isFreemiumPlan(homeViewModel.getAccount(), homeViewModel.getBillingPlan())) {
                text.setText(getResources().getString(R.string.Account_TrialExpired));
                subtext.setText(remainingText + ". " + getResources().getString(R.string.Signing_AlwaysFree));
            } else if (BillingPlanUtils.isFreemiumPlan(homeViewModel.getAccount(), homeViewModel.getBillingPlan())) {
                subtext.setText(R.string.Signing_AlwaysFree);
            } else if (BillingPlanUtils.isFreeTrialPlan(homeViewModel.getAccount(), homeViewModel.getBillingPlan())){
                if((homeViewModel.getAccount().getBillingPeriod() != null
                        && homeViewModel.getAccount().getBillingPeriod().getDaysBeforeReset() <= 0)
                        || (homeViewModel.getAccount().getSuspensionStatus() != null
                        && homeViewModel.getAccount().getSuspensionStatus().equals("freetrialexpired"))){
                    text.setText(getResources().getString(R.string.Account_TrialExpired));
                    subtext.setText(getResources().getString(R.string.Account_TrialExpired_SubText));
                } else {
                    // The day count is both the plural quantity and the format argument; with 3
                    // days the plural "other" form is filled with 3.
                    subtext.setText(getResources().getQuantityString(R.plurals.DaysBeforeTrialAccountExpires, homeViewModel.getAccount().getBillingPeriod().getDaysBeforeReset(), homeViewModel.getAccount().getBillingPeriod().getDaysBeforeReset()));
                }
            } else {
                // For these plans the billing period is read without a null check.
                subtext.setText(getResources().getQuantityString(R.plurals.DaysBeforeAccountReset, homeViewModel.getAccount().getBillingPeriod().getDaysBeforeReset(), homeViewModel.getAccount().getBillingPeriod().getDaysBeforeReset()));
            }
        } else {
            text.setVisibility(View.GONE);
            subtext.setVisibility(View.GONE);
        }
    }

    /**
     * Drops late emissions that arrive after the fragment detached.
     */
    private void onRecentDocumentsLoaded(TempFolder documentsFolder) {
        if (getActivity() == null) {
            return;
        }


        setRecentDocuments(documentsFolder);
    }

    /**
     * Shows the survey only when the flag is true, the fragment is resumed and the host allows it,
     * so background emissions are ignored.
     */
    private void maybeShowNps(Boolean shouldStart) {
        if (shouldStart) {
            FragmentActivity activity = getActivity();
            if (activity != null && isResumed() && getInterface().canShowNps()) {
                WootricSurvey.create(activity, "NPS").showSurvey();
            }
        }
    }

    /**
     * The tuple holds the envelopes tried and an error. On success it clears pending envelopes and
     * reloads after 1000 ms via a Handler on the calling thread's looper. An invalid-state void
     * error just reloads the recent list; any other error shows a dialog and puts the envelopes
     * back into the folder.
     */
    private void onDeleteEnvelopeResult(Tuple result) {
        Exception error = (Exception) result.b;
        if (error == null) {
            documentsViewModel.clearPendingEnvelopes();
            new Handler().postDelayed(this::reloadContent, 1000L);
        } else {
            if (error instanceof RESTException && ((RESTException) error).getErrorCode()
                    .equals(RESTException.ErrorCode.ENVELOPE_CANNOT_VOID_INVALID_STATE)) {
                swipeRefreshLayout.setRefreshing(false);
                homeViewModel.loadRecentDocuments();
                return;
            }
            showErrorDialog(getString(R.string.Error_FailedToDeleteAllDocuments), error.getMessage());
            documentsViewModel.addToFolder((List) result.a);
            BaseAdapter adapter = recentDocumentsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A tuple with both parts null carries nothing and is ignored. The selection is cleared on
     * every real result. isSelectionActive lets one share result open a chooser: the share action
     * resets it, the first success sets it and starts the chooser, and repeats are skipped.
     */
    private void onDocumentsLoaded(Tuple result) {
        if (result.a == null && result.b == null) {
            return;
        }
        clearSelection();
        Exception error = (Exception) result.b;
        if (error == null) {
            if (getActivity() != null && !documentsViewModel.isSelectionActive) {
                documentsViewModel.isSelectionActive = true;
                startDocumentsIntent((Map<Envelope, Document>) result.a);
            }
            return;
        }
        showErrorDialog(getString(R.string.ManageDocuments_error_retrieving_documents), error.getMessage());
    }

    /**
     * Merges synced envelopes into the folder, then takes the first five positions, dropping
     * excluded ones. Excluded envelopes still use up a position, so with seven envelopes and index
     * 2 excluded only indexes 0, 1, 3 and 4 are shown.
     */
    private void setRecentDocuments(final TempFolder folder) {

        List<Envelope> folderEnvelopes = new ArrayList<>(folder.getItems());
        addSyncedEnvelopes(homeViewModel.getUser(), folderEnvelopes);
        folder.safeSetItems(folderEnvelopes); // just so the multi-selection section can show proper selected envelopes
        // Read back from the folder after safeSetItems, so the list reflects whatever that call
        // stored.
        List<? extends Envelope> envelopes = folder.getItems();
        int numRecentEnvelopes = 5;
        int envelopeSize = envelopes.size();
        ArrayList<Envelope> tempFolderEnvelopes = new ArrayList<>();
        for (int i = 0; i < numRecentEnvelopes && i < envelopeSize; ++i) {
            Envelope env = envelopes.get(i);
            if (!EnvelopeUtils2.isExcludedFromRecent(env)) {
                tempFolderEnvelopes.add(env);
            }
        }
        documentsViewModel.envelopes = tempFolderEnvelopes;

        if (getActivity() != null) {

            // Contextual action mode listener; selectionMode moves from 1 (created) to 2
            // (prepared) to 3 (a row changed) and to 4 in exitSelectionMode.
            final AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
                private MenuItem mShareQuickItem;

                @Override
                public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
                    selectionMode = 1;
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.manage_documents_list_cab, menu);
                    documentsViewModel.isBusy = false;

                    final ActionBar bar = ((DSActivity) getActivity()).getSupportActionBar();
                    if (bar != null) {
                        bar.hide();
                        if (getActivity() instanceof DSActivity) {
                            ((DSActivity) getActivity()).toggleOfflineBarEnabled(false);
                        }
                    }
                    mShareQuickItem = menu.findItem(R.id.manage_documents_cab_share_quick);
                    if (getInterface() != null) {
                        getInterface().setSelectionMode(true);
                        getInterface().setDrawerLocked(true);
                    }
                    return true;
                }

                @Override
                public void onDestroyActionMode(final ActionMode mode) {
                    exitSelectionMode();
                }

                @Override
                public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                    if (selectionMode == 1) {
                        selectionMode = 2;
                    }

                    int count = documentsViewModel.getSelectedEnvelopes().size();
                    if (count > 0) {
                        if (featureFlags.isValid(app.config.FeatureFlag.ENABLE_IAM)) {
                            mode.setTitle(getResources().getQuantityString(R.plurals.Agreements_Selected, count, count));
                        } else {
                            if (count > 1) {
                                mode.setTitle(String.format(getString(R.string.ManageDocuments_list_cab_selected_multiple), count));
                            } else {
                                mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                            }
                        }
                    }
                    else {
                        mode.setTitle(null);
                    }
                    return true;
                }

                @Override
                public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.manage_documents_cab_delete:
                            documentsViewModel.isBusy = true;
                            documentsViewModel.isSyncing = true;
                            showDeleteDialog("deleteEnvelopeConfirmation");
                            mode.finish(); // Action picked, so close cab.
                            return true;

                        case R.id.manage_documents_cab_share_quick:
                            documentsViewModel.isSelectionActive = false;
                            List<Envelope> selectedEnvelopes = documentsViewModel.getSelectedEnvelopes();
                            documentsViewModel.isBusy = true;

                            documentsViewModel.trackShareStart(getActivity(), "HomeScreen", String.valueOf(selectedEnvelopes.size()));
                            if(selectedEnvelopes.size() > 0){
                                homeViewModel.shareEnvelopes();
                            }

                            mode.finish(); // Action picked, so close on CAB mode.
                            return true;

                        default:
                            return false;
                    }
                }

                @Override
                public void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id, final boolean checked) {

                    if (selectionMode == 2) {
                        selectionMode = 3;
                    }

                    updateSelection(position, checked);

                    int count = documentsViewModel.getSelectedEnvelopes().size();
                    if (count == 0) {
                        mode.finish();
                    } else {
                        if (featureFlags.isValid(app.config.FeatureFlag.ENABLE_IAM)) {
                            mode.setTitle(getResources().getQuantityString(R.plurals.Agreements_Selected, count, count));
                        } else {
                            if (count > 1) {
                                mode.setTitle(String.format(getString(R.string.ManageDocuments_list_cab_selected_multiple), count));
                            } else {
                                mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                            }
                        }
                        mShareQuickItem.setVisible(documentsViewModel.areAllWithStatus(Envelope.Status.COMPLETED));
                    }
                }
            };

            // A new adapter over the filtered list is built on every load, so list positions match
            // tempFolderEnvelopes.
            recentDocumentsAdapter = new EnvelopeListAdapter(getActivity(), homeViewModel.getUser(), tempFolderEnvelopes);
            recentDocumentsList.setAdapter(recentDocumentsAdapter);

            // The click handler uses the same filtered list as the adapter, so a position maps to
            // the row that was tapped.
            recentDocumentsList.setOnItemClickListener((parent, view, position, id) -> onEnvelopeItemClick(tempFolderEnvelopes, folder, parent, view, position, id));

            // Snapshot taken before the choice mode changes. Changing the mode can end an active
            // action mode, whose destroy path runs exitSelectionMode and may clear
            // selectedEnvelopes.
            SparseArray<Envelope> preventClone = documentsViewModel.selectedEnvelopes.clone();

            boolean connected = DSApplication.getInstance().isConnected();
            // Multi-select is allowed only while online and no delete confirmation is pending;
            // otherwise rows are plain clickable items.
            if (connected && !documentsViewModel.isSyncing) {
                recentDocumentsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            }
            else {
                recentDocumentsList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            }
            recentDocumentsList.setMultiChoiceModeListener(multiChoiceModeListener);

            if (preventClone.size() > 0) { // Immediately, re-select values
                documentsViewModel.selectedEnvelopes = preventClone;
                restoreCheckedItems();
            }
        }

        // Uses the merged count before the five-item cut and the exclusion check to choose between
        // hiding the recent section and the two-column layout.
        if (envelopeSize == 0) {
            recentDocumentsLayout.setVisibility(View.GONE);
            applyLayoutConstraints(true);
        }
        else {
            recentDocumentsLayout.setVisibility(View.VISIBLE);
            applyLayoutConstraints(false);
        }
    }

    /**
     * Called when the action mode is destroyed and from the profile quick action. It restores the
     * action bar and offline bar and unlocks the drawer. The selection is kept while isBusy is set
     * for a pending delete or share, and also when the view is gone.
     */
    private void exitSelectionMode() {
        selectionMode = 4;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DSActivity dsActivity = (DSActivity) activity;
            ActionBar bar = dsActivity.getSupportActionBar();
            if (bar != null) {
                bar.show();
                if (activity instanceof DSActivity) {
                    dsActivity.toggleOfflineBarEnabled(true);
                }
            }
        }
        if (getInterface() != null) {
            getInterface().setSelectionMode(false);
            getInterface().setDrawerLocked(false);
        }
        EnvelopeFolderViewModel viewModel = documentsViewModel;
        if (viewModel != null && !viewModel.isBusy && getView() != null) {
            clearSelection();
        }
    }

    /**
     * Copies the container's current constraints so later changes start from the inflated layout.
     */
    private ConstraintSet createConstraintSet(ConstraintLayout container) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        return constraintSet;
    }

    /**
     * Breakpoints by screen width in dp: under 600 the copy is reapplied unchanged; under 1024
     * normal; under 1280 normal then compact; under 1600 normal then large; otherwise normal,
     * large and extra large. For 1300 dp, normal sets the list to 60 percent width and large
     * lowers it to 50 percent with 60 px-dimension side margins.
     */
    private void applyLayoutConstraints(boolean noRecentDocuments) {
        ConstraintLayout container = mainContainer;
        ConstraintSet constraintSet = createConstraintSet(container);
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        if(screenWidthDp < 600) {
            constraintSet.applyTo(container);
        } else if (screenWidthDp < 1024 ) {
            constraintSet = applyNormalConstraints(constraintSet, noRecentDocuments);
            constraintSet.applyTo(container);
        } else if (screenWidthDp < 1280){
            constraintSet = applyNormalConstraints(constraintSet, noRecentDocuments);
            constraintSet = applyCompactConstraints(constraintSet, noRecentDocuments);
            constraintSet.applyTo(container);
        } else if (screenWidthDp < 1600) {
            constraintSet = applyNormalConstraints(constraintSet, noRecentDocuments);
            constraintSet = applyLargeScreenConstraints(constraintSet, noRecentDocuments);
            constraintSet.applyTo(container);
        } else {
            constraintSet = applyNormalConstraints(constraintSet, noRecentDocuments);
            constraintSet = applyLargeScreenConstraints(constraintSet, noRecentDocuments);
            constraintSet = applyXLargeScreenConstraints(constraintSet, noRecentDocuments);
            constraintSet.applyTo(container);
        }
        // Tile sizes only need matching when the two-column layout with recent documents is in
        // use.
        if(!noRecentDocuments){
            syncContainerWidths();
        }
    }

    /**
     * Side constants 3, 4, 6 and 7 are ConstraintSet TOP, BOTTOM, START and END. With documents,
     * the action and waiting tiles and quick actions stack at the start with the recent list at
     * the end at 60 percent width. Without documents only the start and end margins change. The
     * set is cloned so the caller's set is not modified.
     */
    private ConstraintSet applyNormalConstraints(ConstraintSet constraintSet, boolean noRecentDocuments) {
        int normal24Margin = getResources().getDimensionPixelOffset(R.dimen.normal24);
        int normal16Margin = getResources().getDimensionPixelOffset(R.dimen.normal16);
        int normal24MarginBottom = getResources().getDimensionPixelOffset(R.dimen.normal24);
        ConstraintSet baseSet = constraintSet;
        constraintSet = new ConstraintSet();
        constraintSet.clone(baseSet);
        if(!noRecentDocuments) {
            constraintSet.connect(R.id.home_action_required, 3, ConstraintSet.PARENT_ID, 3);
            constraintSet.connect(R.id.home_action_required, 4, R.id.home_waiting_for_others, 3);
            constraintSet.connect(R.id.home_action_required, 7, R.id.home_recent_documents_list, 6);
            constraintSet.connect(R.id.home_waiting_for_others, 3, R.id.home_action_required, 4);
            constraintSet.connect(R.id.home_waiting_for_others, 6, ConstraintSet.PARENT_ID, 6);
            constraintSet.connect(R.id.home_waiting_for_others, 7, R.id.home_recent_documents_list, 6);
            constraintSet.connect(R.id.home_waiting_for_others, 4, R.id.home_quick_actions_layout, 3);
            constraintSet.connect(R.id.home_recent_documents_list, 6, R.id.home_action_required, 7);
            constraintSet.connect(R.id.home_recent_documents_list, 3, ConstraintSet.PARENT_ID, 3);
            constraintSet.connect(R.id.home_recent_documents_list, 7, ConstraintSet.PARENT_ID, 7);
            constraintSet.connect(R.id.home_quick_actions_layout, 7, R.id.home_recent_documents_list, 6);
            constraintSet.connect(R.id.home_quick_actions_layout, 3, R.id.home_waiting_for_others, 4);
            constraintSet.connect(R.id.home_quick_actions_layout, 4, ConstraintSet.PARENT_ID, 4);
            constraintSet.connect(R.id.home_quick_actions_layout, 6, ConstraintSet.PARENT_ID, 6);

            constraintSet.setMargin(R.id.home_action_required, 3, 0);
            constraintSet.setMargin(R.id.home_action_required, 6, normal24Margin);
            constraintSet.setMargin(R.id.home_action_required, 4, normal24MarginBottom);
            constraintSet.setMargin(R.id.home_action_required, 7, normal24Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 3, 0);
            constraintSet.setMargin(R.id.home_waiting_for_others, 6, normal24Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 7, normal24Margin);
            constraintSet.setMargin(R.id.home_action_required, 4, normal24MarginBottom);

            constraintSet.setMargin(R.id.home_quick_actions_layout, 3, 0);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 7, normal24Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 6, normal24Margin);

            constraintSet.setMargin(R.id.home_recent_documents_list, 3, 0);
            constraintSet.setMargin(R.id.home_recent_documents_list, 6, 0);
            constraintSet.setMargin(R.id.home_recent_documents_list, 7, normal24Margin);
            constraintSet.constrainPercentWidth(R.id.home_recent_documents_list, 0.6f);

            // The container's top margin lives on its layout params, not in the constraint set, so
            // it stays in effect after the set is applied.
            ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
            mainParams.topMargin = normal16Margin;
            mainContainer.setLayoutParams(mainParams);

        } else {
            constraintSet.setMargin(R.id.home_action_required, 6, normal24Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 7, normal24Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 6, normal24Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 7, normal24Margin);
        }
        return constraintSet;
    }

    /**
     * Overrides the normal layer with 32 side margins, a 24 top margin on the action tile, a 50
     * percent list and a 24 container top margin. The container params are reapplied even when
     * nothing on them changed.
     */
    private ConstraintSet applyCompactConstraints(ConstraintSet constraintSet, boolean noRecentDocuments) {
        int normal32Margin = getResources().getDimensionPixelOffset(R.dimen.normal32);
        int normal24Margin = getResources().getDimensionPixelOffset(R.dimen.normal24);
        int normal24MarginBottom = getResources().getDimensionPixelOffset(R.dimen.normal24);
        ConstraintSet baseSet = constraintSet;
        constraintSet = new ConstraintSet();
        constraintSet.clone(baseSet);

        ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
        if(!noRecentDocuments) {
            constraintSet.setMargin(R.id.home_action_required, 3, normal24Margin);
            constraintSet.setMargin(R.id.home_action_required, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_action_required, 4, normal24MarginBottom);
            constraintSet.setMargin(R.id.home_action_required, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 3, 0);
            constraintSet.setMargin(R.id.home_waiting_for_others, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_action_required, 4, normal24MarginBottom);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 3, 0);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_recent_documents_list, 3, 0);
            constraintSet.setMargin(R.id.home_recent_documents_list, 6, 0);
            constraintSet.setMargin(R.id.home_recent_documents_list, 7, normal32Margin);
            constraintSet.constrainPercentWidth(R.id.home_recent_documents_list, 0.5f);
            mainParams.topMargin = normal24Margin;
        } else {
            constraintSet.setMargin(R.id.home_action_required, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 7, normal32Margin);
        }
        mainContainer.setLayoutParams(mainParams);
        return constraintSet;
    }

    /**
     * Same margins as the compact layer, plus 60 left and right margins on the container in both
     * cases.
     */
    private ConstraintSet applyLargeScreenConstraints(ConstraintSet constraintSet, boolean noRecentDocuments) {
        int normal32Margin = getResources().getDimensionPixelOffset(R.dimen.normal32);
        int normal60Margin = getResources().getDimensionPixelOffset(R.dimen.normal60);
        int normal24Margin = getResources().getDimensionPixelOffset(R.dimen.normal24);
        int normal24MarginBottom = getResources().getDimensionPixelOffset(R.dimen.normal24);
        ConstraintSet baseSet = constraintSet;
        constraintSet = new ConstraintSet();
        constraintSet.clone(baseSet);

        ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
        if(!noRecentDocuments) {

            constraintSet.setMargin(R.id.home_action_required, 3, normal24Margin);
            constraintSet.setMargin(R.id.home_action_required, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_action_required, 4, normal24MarginBottom);
            constraintSet.setMargin(R.id.home_action_required, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 3, 0);
            constraintSet.setMargin(R.id.home_waiting_for_others, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_action_required, 4, normal24MarginBottom);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 3, 0);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_recent_documents_list, 3, 0);
            constraintSet.setMargin(R.id.home_recent_documents_list, 6, 0);
            constraintSet.setMargin(R.id.home_recent_documents_list, 7, normal32Margin);
            constraintSet.constrainPercentWidth(R.id.home_recent_documents_list, 0.5f);
            mainParams.topMargin = normal24Margin;
        } else {
            constraintSet.setMargin(R.id.home_action_required, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_waiting_for_others, 7, normal32Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 6, normal32Margin);
            constraintSet.setMargin(R.id.home_quick_actions_layout, 7, normal32Margin);
        }
        mainParams.leftMargin = normal60Margin;
        mainParams.rightMargin = normal60Margin;
        mainContainer.setLayoutParams(mainParams);
        return constraintSet;
    }

    /**
     * Widens the container's side margins to 228 and keeps the list at 50 percent; with documents
     * the top margin stays at 24.
     */
    private ConstraintSet applyXLargeScreenConstraints(ConstraintSet constraintSet, boolean noRecentDocuments) {
        int normal228Margin = getResources().getDimensionPixelOffset(R.dimen.normal228);
        int normal24Margin = getResources().getDimensionPixelOffset(R.dimen.normal24);
        ConstraintSet baseSet = constraintSet;
        constraintSet = new ConstraintSet();
        constraintSet.clone(baseSet);
        ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
        if(!noRecentDocuments) {
            constraintSet.constrainPercentWidth(R.id.home_recent_documents_list, 0.5f);
            mainParams.topMargin = normal24Margin;
        }
        mainParams.leftMargin = normal228Margin;
        mainParams.rightMargin = normal228Margin;
        mainContainer.setLayoutParams(mainParams);
        return constraintSet;
    }

    /**
     * Unchecks every adapter row and empties the selection map; does nothing before the first
     * adapter is set.
     */
    private void clearSelection() {
        if (recentDocumentsAdapter != null) {
            int count = recentDocumentsAdapter.getCount();
            for (int k = 0; k < count; ++k) {
                recentDocumentsList.setItemChecked(k, false);
            }
            documentsViewModel.selectedEnvelopes.clear();
        }
    }

    /**
     * Clears the checks, then re-checks every row whose item equals a saved envelope, matching by
     * equality rather than the saved position. Checking rows in modal mode calls
     * onItemCheckedStateChanged, which edits selectedEnvelopes, so the loop walks a copy.
     */
    private void restoreCheckedItems() {

        recentDocumentsList.clearChoices();

        SparseArray<Envelope> preventClone = documentsViewModel.selectedEnvelopes.clone();

        if (recentDocumentsAdapter == null) {
            return;
        }

        // Adapter rows start at index 0, with no header rows before them.
        final int GROUP_OFFSET = 0;
        int listViewCount = recentDocumentsAdapter.getCount();
        int cacheCount = preventClone.size();
        for (int i = 0; i < cacheCount && listViewCount > 0; i++) {
            int key = preventClone.keyAt(i);
            Envelope envelope = preventClone.get(key);

            for (int j = GROUP_OFFSET; j < listViewCount; j++) {
                if (recentDocumentsAdapter.getItem(j).equals(envelope)) {
                    recentDocumentsList.setItemChecked(j, true);
                    break;
                }
            }
        }
    }

    /**
     * True while the signature or initials chooser is attached; several handlers use it to ignore
     * taps during capture.
     */
    private boolean isCaptureDialogShown() {
        return getChildFragmentManager().findFragmentByTag("com.dalvoza.ink.ChooseCaptureMethodDialogFragment") != null;
    }

    /**
     * Keys are list positions, so the map is valid only for the adapter that produced them;
     * restoreCheckedItems matches by envelope instead.
     */
    private void updateSelection(int position, boolean selected) {

        if (selected) {
            documentsViewModel.selectedEnvelopes.put(position, (Envelope) recentDocumentsList.getItemAtPosition(position));
        }
        else {
            documentsViewModel.selectedEnvelopes.remove(position);
        }
    }

    /**
     * Re-checks the kept positions after a cancelled delete and clears isBusy so the next exit
     * clears normally.
     */
    private void checkAllSelected() {
        for (int i = 0, lim = documentsViewModel.selectedEnvelopes.size(); i < lim; ++i) {
            int position = documentsViewModel.selectedEnvelopes.keyAt(i);
            recentDocumentsList.setItemChecked(position, true);
        }
        documentsViewModel.isBusy = false;
    }

    /**
     * With fabClicked set the menu is shown; otherwise the main button's size is recomputed and
     * the menu is hidden, which also resets both flags.
     */
    void resetFab() {
        if (fabClicked) {
            showFabMenu();
        } else {
            updateFabVisibility();
            fabOpened = false;
            hideFabMenu();
        }
    }

    /**
     * Returns null as the Kotlin Unit that DebouncedClickListener expects. Taps are ignored while
     * the capture chooser is open.
     */
    private Unit onUpgradeClick(View view) {

        if (isCaptureDialogShown()) {
            return null;
        }

        UpgradeFlowState.onUpgradeTapped();

        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_Upgrade_Plan_Home, FeatureArea.Upgrade, AnalyticsProperty.Country_Code, Locale.getDefault().getCountry());
        getInterface().startUpgrade();
        return null;
    }

    /**
     * Hides the spinner at once and uses loadContent, while reloadContent after a delete uses
     * loadContentFromServer.
     */
    private void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        homeViewModel.loadContent();
        DSAnalyticsUtil.getTrackerInstance(getContext()).track(AnalyticsEvent.Refresh_Home, FeatureArea.Manage);
    }

    /**
     * Toggles the floating menu: when open it closes through resetFab and tracks the close,
     * otherwise it records fabClicked, tracks the open and shows the menu. The pulse stops on any
     * tap, and focus moves to the request button at the end.
     */
    private Unit onFabClick(View view) {
        if (isCaptureDialogShown()) {
            return null;
        }

        homeViewModel.userClickedFab();
        stopFabPulse();
        UpgradeFlowState.onFabTapped();
        Map<AnalyticsProperty, String> sourceVariantGroup = new HashMap<>();
        sourceVariantGroup.put(AnalyticsProperty.Source, "FAB");
        sourceVariantGroup.put(AnalyticsProperty.Variant, "Sign Document");
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendSignAndSendEvent();
        if (fabOpened) {
            fabOpened = false;
            fabClicked = false;
            resetFab();
            sourceVariantGroup.put(AnalyticsProperty.Variant, "Sign Document");
            DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Close, FeatureArea.Manage, sourceVariantGroup);
        } else {
            fabClicked = true;
            DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Home,
                    FeatureArea.Sending, sourceVariantGroup.size() <= 0 ? null : sourceVariantGroup);
            showFabMenu();
        }
        requestFab.requestFocus();
        return null;
    }

    /**
     * Sets the source flags that requests 3009 and 3010 later copy into their result intent.
     */
    private Unit onQuickSignClick(View view) {
        quickActionSource = true;
        fabSource = false;
        Map<AnalyticsProperty, String> sourceVariantGroup = new HashMap<>();
        // Tracking for Sign document
        sourceVariantGroup.put(AnalyticsProperty.Source, "Quick Actions");
        sourceVariantGroup.put(AnalyticsProperty.Variant, "Sign Document");
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Sign, FeatureArea.Signing, sourceVariantGroup);
        getInterface().startSigning("quick");
        return null;
    }

    /**
     * Ends an active selection (modes 1 to 3) first, so the action bar and drawer are restored
     * before the profile opens. The profile image is hidden here and shown again in onResume.
     */
    private Unit onQuickEditProfileClick(View view) {
        int mode = selectionMode;
        if (mode != 0 && mode != 4) {
            exitSelectionMode();
        }
        Map<AnalyticsProperty, String> sourceVariantGroup = new HashMap<>();
        sourceVariantGroup.put(AnalyticsProperty.Source, "Quick Actions");
        sourceVariantGroup.put(AnalyticsProperty.Variant, "Sign Document");
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_My_Profile, FeatureArea.Quick_Action, sourceVariantGroup);
        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.setProfileImageVisible(false);
            homeActivity.openProfile(false);
        }
        return null;
    }

    /**
     * Closes the menu after handing off to the host's signing flow.
     */
    private Unit onFabSignClick(Map sourceVariantGroup, View view) {

        // Tracking for Sign And Return
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Sign, FeatureArea.Signing, sourceVariantGroup);
        UpgradeFlowState.onFabSignTapped();

        fabSource = true;
        getInterface().startSigning("FAB");
        fabClicked = false;
        resetFab();
        return null;
    }

    /**
     * Send counterpart of onFabSignClick.
     */
    private Unit onFabSendClick(Map sourceVariantGroup, View view) {
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Send, FeatureArea.Sending, sourceVariantGroup);
        fabSource = true;
        getInterface().sendDocument("FAB");
        fabClicked = false;
        resetFab();
        return null;
    }

    /**
     * Quick-action send; the menu state is not touched.
     */
    private Unit onQuickSendClick(View view) {
        quickActionSource = true;
        fabSource = false;
        Map<AnalyticsProperty, String> sourceVariantGroup = new HashMap<>();
        // Tracking for request sign
        sourceVariantGroup.put(AnalyticsProperty.Source, "Quick Actions");
        sourceVariantGroup.put(AnalyticsProperty.Variant, "Sign Document");
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Send, FeatureArea.Sending, sourceVariantGroup);
        getInterface().sendDocument("quick");
        return null;
    }

    /**
     * Shows the dim overlay, which closes the menu when tapped, turns the main button into a close
     * button, and slides both secondary buttons in. Their listeners are rebuilt on each open with
     * a FAB source map.
     */
    public void showFabMenu() {

        final View dimView = rootView.findViewById(R.id.dim);

        dimView.setVisibility(View.VISIBLE);
        getInterface().setFabDimmed(true);

        dimView.setOnClickListener(new DebouncedClickListener(1000L, this::onDimClick));
        sendFab.shrink();
        sendFab.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bg_color_accent_subtle));
        sendFab.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_close_black));
        sendFab.setIconTintResource(R.color.black);
        fabOpened = true;

        if (getContext() != null) {
            requestFab.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_people));
            signFab.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_sign_pencil));
            signFab.setText(R.string.Home_Sign_Document);
        }

        signFab.show();
        signFab.startAnimation(AnimationUtils.loadAnimation(
                DSApplication.getInstance(), R.anim.slide_in_right));
        requestFab.show();
        requestFab.startAnimation(AnimationUtils.loadAnimation(
                DSApplication.getInstance(), R.anim.slide_in_right));

        Map<AnalyticsProperty, String> sourceVariantGroup = new HashMap<>();
        sourceVariantGroup.put(AnalyticsProperty.Source, "FAB");
        sourceVariantGroup.put(AnalyticsProperty.Variant, "Sign Document");
        signFab.setOnClickListener(new DebouncedClickListener(1000L, view1 -> onFabSignClick(sourceVariantGroup, view1)));
        requestFab.setOnClickListener(new DebouncedClickListener(1000L, view1 -> onFabSendClick(sourceVariantGroup, view1)));
    }

    /**
     * Undoes showFabMenu's dim, colours and icon, and resets both flags so resetFab and onFabClick
     * see a closed menu.
     */
    public void hideFabMenu() {
        final View dimView = rootView.findViewById(R.id.dim);
        dimView.setVisibility(View.GONE);
        getInterface().setFabDimmed(false);

        signFab.startAnimation(AnimationUtils.loadAnimation(
                DSApplication.getInstance(), R.anim.slide_out_right));
        signFab.hide();
        requestFab.startAnimation(AnimationUtils.loadAnimation(
                DSApplication.getInstance(), R.anim.slide_out_right));
        requestFab.hide();
        sendFab.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.button_color_brand));
        sendFab.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_plus_white));
        sendFab.setIconTintResource(R.color.white);
        fabClicked = false;
        fabOpened = false;

    }

    private Unit onDimClick(View view){
        hideFabMenu();
        return null;
    }

    /**
     * The view model splits the list: the first result element holds the envelopes still to
     * delete, and the second says whether the folder changed and the adapter needs refreshing.
     * Offline, it stops after that split. Otherwise the envelopes are removed from the folder
     * before the server call, and onDeleteEnvelopeResult puts them back if it fails.
     */
    protected void deleteEnvelopes(List<Envelope> toDelete) {

        Tuple<List<Envelope>, Boolean> result = documentsViewModel.partitionEnvelopes(toDelete);
        if (result.b) {
            BaseAdapter adapter = recentDocumentsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        toDelete = result.a;
        if (toDelete.size() > 0) {
            if (!DSApplication.getInstance().isConnected()) {
                return;
            }

            documentsViewModel.removeFromFolder(toDelete);
            BaseAdapter adapter = recentDocumentsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            homeViewModel.checkAndDeleteEnvelopes(toDelete);
        }
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        switch (tag) {
            case "deleteEnvelopeConfirmation":
                deleteEnvelopes(documentsViewModel.getSelectedEnvelopes());
                documentsViewModel.selectedEnvelopes.clear();
                documentsViewModel.isSyncing = false;
                recentDocumentsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                break;
            case "gracePeriodDialog":
            case "holdDialog":
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalvoza.ink")));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalvoza.ink")));
                }
                break;
            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {

        if ("deleteEnvelopeConfirmation".equals(tag)) {
            recentDocumentsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            checkAllSelected();
            documentsViewModel.isSyncing = false;
        }
        else {
            super.genericConfirmationNegativeAction(tag);
        }
    }

    /**
     * Rows whose sync status is 1 cannot be opened, and taps are ignored while the capture chooser
     * is open.
     */
    private void onEnvelopeItemClick(final List<Envelope> folderItems, final TempFolder folder, final AdapterView<?> parent, final View view, final int position, final long id) {
        Envelope envelope = folderItems.get(position);
        if (EnvelopeUtils2.syncStatusOf(envelope).intValue() != 1 && !isCaptureDialogShown()) {
            getInterface().openEnvelope(folder, envelope);
        }
    }

    /**
     * Handles subscription states 1, 5 and 6 with a restored, hold or grace-period message. Each
     * dialog shows at most once because its preference flag is set before it is displayed. The
     * hold and grace dialogs use tags that route their positive button to the store.
     */
    public void checkSubscriptionState() {

        BillingPlan billingPlan = DSApplication.getInstance().getBillingPlan();
        if (billingPlan != null) {

            int subscriptionStatus = billingPlan.getSubscriptionState();
            switch (subscriptionStatus) {
                case 1:
                    String message;
                    if (!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getDisplayRestoredDialog()) {
                        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setDisplayRestoredDialog(true);
                        String purchaseDateStr = billingPlan.getPurchaseDate();
                        if (purchaseDateStr != null) {
                            message = formatDate(purchaseDateStr, R.string.Home_subscription_in_restored_date, R.string.Home_subscription_in_restored);
                        } else {
                            message = getString(R.string.Home_subscription_in_restored);
                        }
                        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Account_Hold_Restored, FeatureArea.Google_Play_Billing);

                        showDialog(LOG_TAG, null, message, getString(R.string.Common_OK), null, null);
                    }
                    break;

                case 5:
                    if (!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getDisplayHoldDialog()) {
                        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setDisplayHoldDialog(true);
                        message = getString(R.string.Home_subscription_in_hold);
                        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Account_Hold_Downgrade, FeatureArea.Google_Play_Billing);

                        showDialog("holdDialog", null, message, getString(R.string.Home_subscription_playstore), getString(R.string.General_Close), null, false);
                    }
                    break;

                case 6:
                    if (!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getDisplayGracePeriodDialog()) {
                        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setDisplayGracePeriodDialog(true);
                        String expirationDateStr = billingPlan.getExpirationDate();
                        if( expirationDateStr != null) {
                            message = formatDate(expirationDateStr, R.string.Home_subscription_in_graceperiod_date, R.string.Home_subscription_in_graceperiod);
                        }else {
                            message = getString(R.string.Home_subscription_in_graceperiod);
                        }
                        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Account_Hold_Grace_Period, FeatureArea.Google_Play_Billing);
                        showDialog("gracePeriodDialog", null, message, getString(R.string.Home_subscription_playstore), getString(R.string.General_Close), null, false);

                    }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Parses the date using a pattern whose 'Z' is a quoted literal, so the text is read in the
     * default time zone, and reformats it as MM/dd/yyyy into the with-date string. A parse failure
     * or null result falls back to the message without a date.
     */
    private String formatDate(String stringDate, int ResWithDate, int ResWithoutDate){
        String resultDate = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        Date convertedDate = null;
        try {
            convertedDate = inputFormat.parse(stringDate);
            if(convertedDate != null) {
                SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                String reformattedStr = outputFormat.format(convertedDate);
                resultDate = getString(ResWithDate, reformattedStr);
            }else{
                resultDate =  getString(ResWithoutDate);
            }
        } catch (ParseException e) {
            // Fall back to the message without a date
            AppLog.logDebug(LOG_TAG, "Date cannot be parsed");
            resultDate =  getString(ResWithoutDate);
        }
        return  resultDate;
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        return homeViewModel.getLoaderCallbacks(id, getLoaderManager());
    }

    @Override
    public void showLoading(boolean isBusy) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> showProgressDialog(isBusy));
    }

    @Override
    public void showSuccessDialog() {
        // hide the progress spinner
        showLoading(false);
        if (isGooglePerkAvailable()){
            User curUser = DSApplication.getInstance().getCurrentUser();
            String newPlan = "";
            BillingPlan billingPlan = DSApplication.getInstance().getBillingPlan();
            if (billingPlan != null) {
                newPlan =  billingPlan.getName();
            }

            String email = "";
            if (curUser != null) {
                email = curUser.getEmail();
                HashMap<String, String> eventParams = new HashMap<>();
                // Assumes the current user always has an account ID.
                eventParams.put("AccountID", curUser.getAccountID().toString());
                eventParams.put("AccountName", AccountNameFormatter.format(curUser.getAccountName()));
                eventParams.put("TimeOfEvent", String.valueOf(System.currentTimeMillis()));
                eventParams.put("Promotion", "GooglePerk");

                HashMap<String, String> options = new HashMap<>();

                DSTelemetryLogger dsTelemetryLogger =  DSApplication.getInstance().getDSTelemetryLogger();
                dsTelemetryLogger.sendSingleTelemetryEvent(TrackedEvent.UPGRADE.getCategory(),TrackedEvent.UPGRADE.getEventName(),eventParams,options);
            }

            String heading = getString(R.string.Home_chromePromo_reedemed_header);
            String message = getString(R.string.Home_chromePromo_reedemed_text);
            message = String.format(message, email, newPlan);

            showDialog(LOG_TAG, heading, message, getString(R.string.Common_OK), null, null);
        }
        else if (isPaidPlanEnabled()) {
            DSApplication.getInstance().getDSNotificationManager().clearUpgradeNotifications();

            BillingPlan billingPlan = DSApplication.getInstance().getBillingPlan();
            if (billingPlan != null) {
                String message = getString(R.string.Account_downgrade_content, billingPlan.getName());

                BaseTransientBottomBar snackbar = DSSnackBar.Companion.make(fragmentLayout, message,
                        DSSnackBar.ERROR_STATE, Snackbar.LENGTH_INDEFINITE);
                if (sendFab != null) {
                    snackbar.setAnchorView(sendFab);
                }

                if (snackbar instanceof DSSnackBar) {
                    DSSnackBar dsSnackBar = (DSSnackBar) snackbar;
                    dsSnackBar.setAction(getString(R.string.General_Close), v -> dismissSnackbar(snackbar, v));
                }
                snackbar.show();
            }
        }
    }

    /**
     * Every show creates a new dialog, replaces the field and registers it in the base class list.
     * A hide dismisses only the most recently created dialog.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.dswebactivity_loading));
            progressDialog.setCanceledOnTouchOutside(true);
            if (getContext() != null) {
                progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ds_progress));
            }
            mProgressDialogs.add(progressDialog);
        }
        else if (progressDialog != null) {
            progressDialog.dismiss();
            mProgressDialogs.remove(progressDialog);
        }
    }

    /**
     * Does nothing unless the perk or the paid plan path is enabled. The view model is told both
     * flags so it can choose the matching flow.
     */
    public void initPurchaseUpgrade(Context context) {
        if (context == null || !(isGooglePerkAvailable() || isPaidPlanEnabled())) {
            return;
        }
        purchaseUpgradeViewModel =  new PurchaseUpgradeViewModel(context, this,null, DSApplication.getInstance().getCurrentUser(), this , isGooglePerkAvailable(), isPaidPlanEnabled(), true);
        purchaseUpgradeViewModel.init();
    }

    @Override
    public void showPremiumUserDialog() {
        showLoading(false);
        showDialog(LOG_TAG, getString(R.string.Home_chromePromo_unavailable_header), getString(R.string.Home_chromePromo_unavailable_text), getString(R.string.Common_OK), null, null);
    }

    @Override
    public void sourceDialogDismissed(SourceDialogFragment fragment) {

    }

    @Override
    public void sourceSelected(Intent intent) {
        if (intent != null && getContext() != null &&
                intent.getComponent() != null && intent.getComponent().equals(new ComponentName(getContext(), ScanViewerActivity.class))) {
            if(ScanMode.SIGN_AND_RETURN.getRequestType().equals(intent.getStringExtra("requestType"))){
                ScanHelper.INSTANCE.setCurrentScanFlow(ScanMode.SIGN_AND_RETURN);
            }else {
                ScanHelper.INSTANCE.setCurrentScanFlow(ScanMode.SEND);
            }
            handleSourceIntent(intent);
        } else if(intent != null && getContext() != null &&
                intent.getComponent() != null && intent.getComponent().equals(new ComponentName(getContext(), ManageTemplatesActivity.class))) {
            if(intent.getBooleanExtra(".paramFeatureWall",false)){
                DSAnalyticsUtil.getTrackerInstance(this.getContext()).track(AnalyticsEvent.Feature_Wall_Template, FeatureArea.Sending, AnalyticsProperty.Type, "LOCK_CLICKED");
                DSAnalyticsUtil.getTrackerInstance(this.getContext()).track(AnalyticsEvent.Build_Envelope, FeatureArea.Upgrade, AnalyticsProperty.Country_Code, Locale.getDefault().getCountry());
                Intent featureIntent = new Intent(getActivity(), UpgradeActivity.class);
                featureIntent.putExtra("FeatureWallsType","templates");
                startActivity(featureIntent);
            } else {
                startActivity(intent);
            }
        } else {
            String requestType = null;
            if (intent != null) {
                requestType = intent.getStringExtra("requestType");
            }
            String source = null;
            if (intent != null) {
                source = intent.getStringExtra("source");
            }
            Intent docIntent = new Intent(getActivity(), LoadDocActivity.class);
            docIntent.putExtra(Intent.EXTRA_INTENT, intent);
            docIntent.putExtra("requestType", requestType);
            docIntent.putExtra("source", source);
            docIntent.putExtra(LoadDocActivity.EXTRA_FROM_INK, true);
            docIntent.setAction(LoadDocActivity.ACTION_GRAB_DOC_FROM_INTENT);
            if (requestType == null) {
                startActivityForResult(docIntent, 3008);
            } else if (requestType.equals("requestSignature")) {
                startActivityForResult(docIntent, 3009);
            } else if (requestType.equals("signAndReturn")) {
                startActivityForResult(docIntent, 3010);
            } else {
                startActivityForResult(docIntent, 3008);
            }
        }
    }

    /**
     * Only a HomeActivity host can run the scan; any other host drops the intent.
     */
    private void handleSourceIntent(Intent intent){
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity)getActivity()).startDocumentScan(intent);
        }
    }

    @Override
    public void sourceDialogCancelled(SourceDialogFragment fragment) {

    }
}
