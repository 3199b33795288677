/*
 * Shows one envelope's details screen: a header with title and sender, a status footer with one
 * action button, the recipient list sorted by routing order with status, contact and payment text,
 * and an options menu for void, delete, duplicate, offline save, sync, highlight search and abuse
 * reporting. The envelope lives in viewModel and is replaced by applyEnvelope when loader 8 or a
 * database read returns. refreshDetails, refreshUi and updateStatusSection then redraw from it,
 * and invalidateOptionsMenu re-runs onCreateOptionsMenu. Server work runs through numbered loaders
 * that destroy themselves when finished, offline work through WorkManager workers and the signing
 * SDK, and local broadcasts feed results back.
 */
package com.dalvoza.ink;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.androidsdk.connector.DSMSDKConnector;
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent;
import com.dalvoza.androidsdk.connector.offline.DSMOfflineSigningConnector;
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance;
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException;
import com.dalvoza.androidsdk.exceptions.DSSigningException;
import com.dalvoza.androidsdk.listeners.DSDeleteCachedEnvelopeListener;
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeDocumentV21;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.NotaryHost;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempEnvelopeLock;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.config.models.ReportAbuseOptionModal;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.EnvelopeLockManager;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.InvalidIPSHostException;
import com.dalvoza.db.EnvelopeModel;
import com.dalvoza.dh.ui.view.DHActivity;
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.offline.DSOfflineSigningActivity;
import com.dalvoza.ink.offline.OfflineSigningHelper;
import com.dalvoza.ink.responsive.ViewDocumentActivity;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.ink.worker.EnvelopeDownloadWorker;
import com.dalvoza.offline.ui.OfflineSigningConfirmationActivity;
import com.dalvoza.restapi.RESTException;
import com.google.android.material.snackbar.Snackbar;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.ui2.ViewUtilsKt;
import app.util.RecipientPhoneUtils;
import app.session.SessionBridge;
import app.envelope.AppLog;
import app.envelope.CurrencyFormatter;
import app.envelope.EnvelopeUtils2;
import app.envelope.RecipientUtils2;
import app.envelope.TemplateUtils2;
import app.envelope.ViewUtils;
import app.config.FeatureFlag;
import app.config.FeatureFlag2;
import app.ui3.UiUtils;
import com.dalvoza.ink.viewmodel.ManageDocFragmentViewModel;
import app.config3.EventHandler;
import signing.ManageDocumentsDetailsFragmentVM;
import kotlin.Unit;
import welbeto.DeliveryChannel;
import app.highlight.HighlightRepository;
import app.offline2.EnvelopeCacheScheduler;
import usecase.OfflineAnalyticsUseCase;
import jalreto.OfflineInfo;
import jalreto.SigningEvent;
import jalreto.SyncQueues;
import app.prefs2.EnvelopeFeaturesPrefs;
import app.prefs2.SharedPrefsFactory;
import app.util.logging.DsLogger;
import app.offline4.OfflineBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides the base details behaviour, this class handles clicks on the view-document button,
 * receives dialog results by tag through the generic confirmation callbacks, gets offline signing
 * events from the SDK through onEvent, and supplies the selected signing group recipient to the
 * recipient info dialog. The type argument is the callback interface that getInterface() returns
 * throughout the class.
 */
public class ManageDocumentsDetailsFragment extends ManageDocumentsDetailsBase<ManageDocumentsDetailsFragment.DetailsFragmentCallbacks> implements View.OnClickListener, ConfirmationDialogFragment.ConfirmationListener, DSMOfflineSigningConnector, ReportAbuseDialog.ReportAbuseOptions,
        RecipientInfoDialogFragment.RecipientProvider

{
    /**
     * Used as the log tag and also sent as the sender extra of the download status broadcast built
     * in broadcastStatusChange.
     */
    public static final String TAG = "b9";
    /**
     * Request code for OfflineSigningConfirmationActivity, started from onEvent. onActivityResult
     * leaves the screen when that activity returns RESULT_OK for this code.
     */
    private static final Integer OFFLINE_SIGNING_REQUEST_CODE = 120001;

    /**
     * Feature flag source read with isEnabled, isFeatureEnabled and parse. It is used from
     * onCreate on without a null check, so it must be set before the fragment is created.
     */
    EventHandler featureFlags;
    private TextView toolbarStatus;
    /**
     * Envelope id from the arguments or setEnvelopeArgs. bgGetData loads the envelope by it,
     * loadEnvelope uses it only for a reload without cache, and the highlight view model receives
     * its UUID.
     */
    private ParcelUuid envelopeId;

    private String baseUrl;
    /**
     * Sender account id, trimmed, set by recordSigningHelper for the abuse report.
     */
    private String senderAccountId;
    /**
     * finalizeCorrect asks it to cache an envelope by its id string after the envelope has been
     * marked as downloading.
     */
    EnvelopeCacheScheduler envelopeCacheScheduler;
    /**
     * Callbacks of the loader with id 8 while a load is running. loadEnvelope treats a non-null
     * value as a load still in flight; onLoaderReset and every non-PARTIAL result set it back to
     * null.
     */
    private LoaderManager.LoaderCallbacks<ChainResult<Envelope>> envelopeLoader;

    /**
     * Holds the view-document and correct buttons; updateFooterVisibility hides it when both
     * buttons are gone.
     */
    private RelativeLayout menuContainer;
    /**
     * Visibility is decided only in updateFooterVisibility; clicks arrive in onClick because the
     * fragment is registered as its listener.
     */
    private Button viewDocButton;
    /**
     * Shown or hidden in onCreateOptionsMenu through canRetrySync, and hidden again there when a
     * downloaded envelope is viewed without a connection.
     */
    private Button correctButton;
    /**
     * Shown when the envelope has no recipients, both by refreshUi and by populateRecipientList.
     */
    private TextView emptyText;

    /**
     * Becomes true once documents have loaded, a voided envelope has been drawn, or the envelope
     * is downloaded; cleared whenever the offline copy is removed. canSignOffline requires it, so
     * the offline save item is not offered before the first full load.
     */
    private boolean needsRefresh;

    /**
     * Holds the envelope, the recipient list, the action name and several flags across
     * configuration changes. Almost every method reads the envelope from here rather than from a
     * field of the fragment.
     */
    private ManageDocumentsDetailsFragmentVM viewModel;
    private User currentUser;
    /**
     * Lock returned by loaders 5 and 6 or by loadEnvelopeLock. openCorrectFlow attaches it to the
     * envelope copy handed to the correct flow, so it must be set before that call.
     */
    private EnvelopeLock envelopeLock;

    /**
     * Folder the screen was opened from; passed on to both signing activities.
     */
    private Folder.SearchType folderSearchType;

    // TextViews
    private TextView titleText;
    /**
     * Header text views filled by refreshDetails from the sender name and sender email.
     */
    private TextView sentFromText;
    private TextView sentEmailText;
    /**
     * Receives the metadata line built in updateStatusSection; when that text is null the previous
     * text stays on screen.
     */
    private TextView sentDateText;
    /**
     * Reason section shared by all rows: shown for a voided envelope with a reason or a declined
     * recipient with a reason, hidden when the reason is empty.
     */
    private LinearLayout reasonLayout;
    private TextView reasonText;
    private TextView reasonTitleText;
    /**
     * Email message of the envelope, shown when the blurb is not blank and hidden otherwise.
     */
    private TextView emailMessageText;
    private LinearLayout emailMessageLayout;
    // alert dialog for voiding of the document.
    private AlertDialog voidDialog;

    /**
     * Result of canCorrect, recomputed by refreshDetails and at the end of updateStatusSection. It
     * gates the correct button through canRetrySync, the lock load in refreshDetails, and whether
     * the void menu item first offers a choice between correct and void.
     */
    private boolean correctAllowed;

    // menu region
    private ConstraintLayout footerLayout;
    /**
     * Anchor view for the mobile-signing-blocked snackbar.
     */
    private ViewGroup coordinatorLayout;

    // Recipients related data
    private LinearLayout recipientListLayout;
    /**
     * Copy of the recipients last drawn, in RecipientOrderComparator order.
     * showMobileSigningWarning does nothing while it is null, that is before the list has been
     * drawn once.
     */
    private List<Recipient> sortedRecipients;


    /**
     * Inline progress shown during database reads, lock loads and SDK syncs; hidden when the
     * corresponding result arrives.
     */
    private ProgressBar progressBar;
    /**
     * Banner made visible in onCreateOptionsMenu when this envelope id is in the stored set of
     * reported envelopes.
     */
    private RelativeLayout abuseReported;

    /**
     * Footer status icon; its drawable comes from the iconRes chosen in updateStatusSection.
     */
    private ImageView toolbarIcon;
    // Report abuse variables
    private String recipientId, envelopeIdText, email, userId, accountId, senderUserId;
    /**
     * Last database read started by fetchWithProgress. Each call replaces it, and onDetach
     * unsubscribes it so its callback does not run after the fragment is detached.
     */
    private Subscription envelopeSubscription;

    /**
     * Set just before the document chooser from openDocument is started. uiDraw then skips one
     * refreshDetails and clears the flag again.
     */
    private boolean documentViewPending;
    /**
     * Passed to every EnvelopeManager.LoadEnvelope this class creates.
     */
    EnvelopeCustomFieldsManagerImpl customFieldsManager;

    /**
     * Logs SDK signing, cancellation and branding messages.
     */
    DsLogger logger;
    /**
     * Icon beside the envelope showing downloaded, downloading or error. It is only changed
     * through setStatusIcon, which does nothing while the icon is still null before onCreateView.
     */
    private ImageView downloadStateIcon;
    /**
     * Footer action button. updateStatusSection sets its text and visibility; taps reach
     * handleActionClick. It is disabled while a sync or template creation runs and enabled again
     * when their results arrive.
     */
    private Button actionButton;
    /**
     * Only the most recently shown modal progress dialog. showProgressDialog(false) and onDestroy
     * dismiss this one; each shown dialog is also added to the inherited mProgressDialogs list.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives offline signing analytics events: cancellations, signing errors, document deletions
     * and every SDK offline event.
     */
    OfflineAnalyticsUseCase eventBus;
    /**
     * Passed to callDHVerify by loadUserInfo.
     */
    HighlightRepository dhCallbackHandler;
    /**
     * Document highlighting view model; its live data decides in onCreateOptionsMenu whether the
     * search item is visible.
     */
    ManageDocFragmentViewModel dhViewModel;


    /**
     * Builder used by startOfflineDownload to enqueue EnvelopeDownloadWorker on workManager.
     */
    OneTimeWorkRequest.Builder downloadWorkBuilder;
    WorkManager workManager;
    /**
     * Builder used with workManager for every DSSyncWorker enqueue in this class.
     */
    OneTimeWorkRequest.Builder syncWorkBuilder;


    /**
     * Registered in onCreate on the application context and unregistered in onDestroy, so it hears
     * download status changes for the whole life of the fragment, including the ones this fragment
     * sends itself from broadcastStatusChange.
     */
    private final BroadcastReceiver envelopeStatusReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignored once the fragment has no activity, because the reply redraws views.
                    if (intent != null && getActivity() != null) {
                        UUID envelopeId;
                        // From Android 13 the typed getSerializableExtra overload is used; older
                        // versions use the untyped one and cast the result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            envelopeId = intent.getSerializableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID", UUID.class);
                        } else {
                            envelopeId = (UUID) intent.getSerializableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID");
                        }

                        // Only a broadcast for the envelope on screen is handled. The receiver
                        // reads only the id from the intent, then rereads the envelope from the
                        // database so the stored status is shown.
                        if (viewModel.getEnvelope() != null && envelopeId.equals(viewModel.getEnvelope().getID())) {
                            SingleSubscriber<Envelope> subscriber = new SingleSubscriber<Envelope>() {
                                @Override
                                public void onError(Throwable e) {
                                    AppLog.logErrorThrowable(TAG, "unable to fetch from DB in onReceive", e);
                                }

                                @Override
                                public void onSuccess(Envelope envelope) {
                                    // The stored copy replaces the envelope before the permission
                                    // check reads its download status.
                                    viewModel.setEnvelope(envelope);

                                    // A stored copy can say the user may not act on it (download
                                    // status 115, the download worker's permission error). In that
                                    // case the dialog replaces the refresh and leads back out.
                                    if (Integer.valueOf(115).equals(EnvelopeUtils2.downloadStatusOf(viewModel.getEnvelope()))) {
                                        showNoPermissionDialog();
                                        return;
                                    }
                                    // fromSentEnvelopes, shouldInitAction and actionData are all
                                    // false: a CORRECT envelope raises no dialog, documents reload
                                    // without entering the correct flow, and the header is not
                                    // redrawn.
                                    applyEnvelope(viewModel.getEnvelope(), false, false, false);
                                    updateDownloadIcon();
                                    refreshUi();
                                    invalidateOptionsMenu();
                                }
                            };
                            // Runs the database read off the main thread, with the progress bar
                            // shown until it ends.
                            fetchEnvelopeCallback(subscriber);
                        }
                    }
                }
            };


    /**
     * Registered only between onResume and onPause. Any sync progress broadcast just dismisses the
     * activity snackbar; its content is not read.
     */
    private final BroadcastReceiver downloadProgressReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ManageDocumentsContainerFragment.dismissActivitySnackbar(getActivity());
                }
            };

    /**
     * Registered in onResume and unregistered in onPause, so sync results that arrive while the
     * screen is paused are not shown here.
     */
    private final BroadcastReceiver syncStatusReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ManageDocumentsContainerFragment.dismissActivitySnackbar(getActivity());
                    if (intent != null) {
                        // Extras read: the envelope id as a ParcelUuid, the sync status (0 when
                        // absent), whether the local copy should be dropped, and an error code
                        // string.
                        ParcelUuid envelopeId = (ParcelUuid) intent.getParcelableExtra("extra_sync_envelope_id");
                        int syncStatus = intent.getIntExtra("extra_sync_status", 0);
                        boolean shouldDeleteLocalCache =
                                intent.getBooleanExtra("extra_remove_downloaded_envelope", false);
                        String errorCode = intent.getStringExtra("extra_sync_error_code");

                        // Broadcasts for other envelopes, or without an id, are ignored.
                        if (viewModel.getEnvelope() != null
                                && envelopeId != null
                                && viewModel.getEnvelope().getID().equals(envelopeId.getUuid())) {
                            AppLog.logDebug(TAG, "Sync Status Received in Doc Details: " + syncStatus);
                            // 3: sync failed, 2: sync successful
                            if (syncStatus == 3 || syncStatus == 2) {
                                // Either final status ends the retry started from
                                // handleActionClick or the template sync, so the button disabled
                                // there is enabled again and the progress bar hidden.
                                actionButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);

                                // Only a failure that also asks to drop the cache shows a dialog.
                                // Its tag EnvelopeModifiedOnServer makes the OK button call
                                // reloadEnvelope, which removes the offline copy and reloads. A
                                // failure without that flag shows nothing beyond the re-enabled
                                // button.
                                if (syncStatus == 3 && shouldDeleteLocalCache) {
                                    // the envelope is no longer valid, local cache should be removed
                                    String title = getString(R.string.Documents_Unable_To_Sync);
                                    String msg = getString(R.string.Documents_Envelope_No_Longer_Valid);
                                    // The error code, compared case-insensitively with the enum
                                    // names, picks the wording; any other code keeps the generic
                                    // no-longer-valid title and message.
                                    if (RESTException.ErrorCode.OFFLINE_SIGNING_NOT_ALLOWED
                                            .toString()
                                            .equalsIgnoreCase(errorCode)) {
                                        title = getString(R.string.Documents_Envelope_Updated);
                                        msg = getString(R.string.Documents_Envelope_Updated_Message);
                                    } else if (RESTException.ErrorCode.CONSUMER_DISCLOSURE_ACCEPTANCE_REQUIRED
                                                    .toString()
                                                    .equalsIgnoreCase(errorCode)) {
                                        title = getString(R.string.Documents_Terms_Updated);
                                        msg = getString(R.string.Documents_Terms_Updated_Message);
                                    }
                                    showDialog(
                                            "EnvelopeModifiedOnServer",
                                            title,
                                            msg,
                                            getString(R.string.Common_OK),
                                            getString(R.string.Common_Action_Cancel),
                                            null);
                                }
                                // The positive action and back for SyncSuccessfulDialog both close
                                // the details screen.
                                if (syncStatus == 2) {
                                    showDialog(
                                            "SyncSuccessfulDialog",
                                            getString(R.string.Sync_Successful_Title),
                                            getString(R.string.Sync_Successful_Message),
                                            getString(R.string.Common_OK),
                                            null,
                                            null);
                                }
                            }
                        }
                    }
                }
            };

    /**
     * Passes the callback interface type to the base class; getInterface() returns that type
     * throughout this class.
     */
    public ManageDocumentsDetailsFragment() {
        super(DetailsFragmentCallbacks.class);
    }

    /**
     * Returns null while detached; setStatusIcon then clears the image. The drawable's callback is
     * set to null before it is returned.
     */
    private Drawable loadDrawable(int drawableRes){
        if (getActivity() != null) {
            Drawable d = ContextCompat.getDrawable(getActivity(), drawableRes);
            d.setCallback(null);
            return d;
        }
        return null;
    }

    /**
     * Does nothing before onCreateView has bound the icon, so callers need no null check.
     */
    private void setStatusIcon(Drawable drawable, int visibility){
        if(downloadStateIcon != null) {
            downloadStateIcon.setImageDrawable(drawable);
            downloadStateIcon.setVisibility(visibility);
        }
    }

    /**
     * Get an appropriate recipient status text that can be used for displaying recipient status in
     * the Recipient list.
     *
     * @param r the recipient in consideration
     * @param signedAt the indication of how the date should be displayed, or null when there is no date.
     * @return String the recipient status that can be used to display.
     */
    private String getRecipientStatusText(Recipient r, Boolean signedAt) {
        // A base string is chosen by recipient type and by whether the recipient is still in
        // process. For finished recipients signedAt picks the wording variant: null gives the
        // plain text, true the "at" text and false the "on" text, and the caller appends the date
        // after it. Example: a Signer not in process with signedAt false gives
        // Recipients_signed_on.
        String status =
                switch (r.getType()) {
                    // An in-process Signer created by a payment failure shows the delivered
                    // variants, matching getRecipientDateInfo, which uses the delivered date for
                    // such recipients; other in-process signers read as needing to sign.
                    case Signer ->
                            r.isInProcess()
                                    ? r.isCreatedByPaymentFailure()
                                            ? signedAt == null
                                                    ? getString(R.string.Recipients_delivered)
                                                    : signedAt
                                                            ? getString(R.string.Recipients_delivered_at)
                                                            : getString(R.string.Recipients_delivered_on)
                                            : getString(R.string.Recipients_needs_to_sign)
                                    : signedAt == null
                                            ? getString(R.string.Recipients_signed)
                                            : signedAt
                                                    ? getString(R.string.Recipients_signed_at)
                                                    : getString(R.string.Recipients_signed_on);
                    // An in-process notary in-person signer shows the notary host's name and email
                    // only when both are non-empty, otherwise a default text; signedAt is not used
                    // for in-process in-person signers.
                    case InPersonSigner -> {
                        if (r.isInProcess()) {
                            if (r.getInPersonSigningType() == Recipient.IPSType.NOTARY) {
                                NotaryHost notaryHost = r.getNotaryHost();
                                yield notaryHost != null
                                                && !TextUtils.isEmpty(notaryHost.getName())
                                                && !TextUtils.isEmpty(notaryHost.getEmail())
                                        ? String.format(
                                                getString(R.string.Recipients_notary_doc_details_status),
                                                notaryHost.getName(),
                                                notaryHost.getEmail())
                                        : getString(R.string.Recipients_notary_doc_details_status_default);
                            }
                            yield getString(R.string.Recipients_needs_to_sign_inperson);
                        }
                        // Finished in-person signers use the notary wording when their signing
                        // type is NOTARY.
                        yield r.getInPersonSigningType() == Recipient.IPSType.NOTARY
                                ? signedAt == null
                                        ? getString(R.string.Recipients_signed_with_notary_inperson)
                                        : signedAt
                                                ? getString(R.string.Recipients_signed_with_notary_inperson_at)
                                                : getString(R.string.Recipients_signed_with_notary_inperson_on)
                                : signedAt == null
                                        ? getString(R.string.Recipients_signed_inperson)
                                        : signedAt
                                                ? getString(R.string.Recipients_signed_inperson_at)
                                                : getString(R.string.Recipients_signed_inperson_on);
                    }
                    // Carbon copies in process read as receiving a copy; afterwards as having
                    // received it, with date variants.
                    case CarbonCopy ->
                            r.isInProcess()
                                    ? getString(R.string.Recipients_receives_copy)
                                    : signedAt == null
                                            ? getString(R.string.Recipients_received_copy)
                                            : signedAt
                                                    ? getString(R.string.Recipients_received_copy_at)
                                                    : getString(R.string.Recipients_received_copy_on);
                    // Agent and Editor share this branch; while in process they differ only in the
                    // instruction text.
                    case Agent, Editor ->
                            r.isInProcess()
                                    ? r.getType() == Recipient.Type.Agent
                                            ? getString(R.string.Recipients_Specify_Recipients)
                                            : getString(R.string.Recipients_AllowToEdit)
                                    : signedAt == null
                                            ? getString(R.string.Common_Completed)
                                            : signedAt
                                                    ? getString(R.string.Recipients_Completed_At)
                                                    : getString(R.string.Recipients_Completed_On);
                    // A finished Intermediary reads as completed only once the whole envelope is
                    // COMPLETED; before that it reads as viewed.
                    case Intermediary ->
                            r.isInProcess()
                                    ? getString(R.string.Recipients_Update_Recipients)
                                    : viewModel.getEnvelope().getStatus() == Envelope.Status.COMPLETED
                                            ? signedAt == null
                                                    ? getString(R.string.Common_Completed)
                                                    : signedAt
                                                            ? getString(R.string.Recipients_Completed_At)
                                                            : getString(R.string.Recipients_Completed_On)
                                            : signedAt == null
                                                    ? getString(R.string.Recipients_viewed)
                                                    : signedAt
                                                            ? getString(R.string.Recipients_viewed_at)
                                                            : getString(R.string.Recipients_viewed_on);
                    // Certified delivery recipients read as needing to view, then as viewed.
                    case CertifiedDelivery ->
                            r.isInProcess()
                                    ? getString(R.string.Recipients_needs_to_view)
                                    : signedAt == null
                                            ? getString(R.string.Recipients_viewed)
                                            : signedAt
                                                    ? getString(R.string.Recipients_viewed_at)
                                                    : getString(R.string.Recipients_viewed_on);
                    // An in-process witness gets an empty string here; populateRecipientList may
                    // later replace the row text with a "witness for" line.
                    case Witnesses ->
                            r.isInProcess()
                                    ? ""
                                    : signedAt == null
                                            ? getString(R.string.Recipients_signed)
                                            : signedAt
                                                    ? getString(R.string.Recipients_signed_at)
                                                    : getString(R.string.Recipients_signed_on);
                    // Any other recipient type yields an empty status.
                    default -> "";
                };
        // Declined and failed access-code states override whatever the type produced, with
        // declined checked first.
        if (r.getStatus() == Recipient.Status.DECLINED) {
            status =
                    signedAt == null
                            ? getString(R.string.Recipients_declined)
                            : signedAt
                                    ? getString(R.string.Recipients_declined_at)
                                    : getString(R.string.Recipients_declined_on);
        } else if (r.getAccessCodeStatus() == Recipient.AccessCodeStatus.FAILED) {
            status =
                    signedAt == null
                            ? getString(R.string.Recipients_auth_failed)
                            : signedAt
                                    ? getString(R.string.Recipients_auth_failed_at)
                                    : getString(R.string.Recipients_auth_failed_on);
        }
        return status;
    }

    /**
     * Posts to the UI thread, so loader and view model callbacks can call it from any thread. Each
     * show creates a new dialog and only the latest is kept in the field, so shows and hides need
     * to alternate; a hide dismisses that latest one.
     */
    private void showProgressDialog(final boolean show, final String message) {
        // While detached nothing happens, including a hide.
        if (getActivity() == null) {
            return;
        }

        getActivity()
                .runOnUiThread(
                        () -> {
                            if (show) {
                                progressDialog =
                                        ProgressDialog.show(getActivity(), null, message);
                                // Touches outside the dialog do not close it.
                                progressDialog.setCanceledOnTouchOutside(false);
                                if(getContext() != null){
                                    progressDialog.setIndeterminateDrawable(
                                            ContextCompat.getDrawable(getContext(), R.drawable.ds_progress));
                                }

                                mProgressDialogs.add(progressDialog);
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    mProgressDialogs.remove(progressDialog);
                                }
                            }
                        });
    }

    /**
     * Runs the footer action for the envelope's state, in priority order: resend after failed SBS
     * or SMS authentication for the sender, sign or view, resume a draft, open a completed
     * document, manage as special recipient, remind for the sender, or retry a failed sync.
     * Returns true only when a sync retry stops on an expired access token; every other path
     * returns false.
     */
    private boolean handleActionClick() {
        Envelope envelope = viewModel.getEnvelope();
        if (envelope == null) {
            return false;
        }

        Envelope.Status status = envelope.getStatus();
        // The folder type is derived from the envelope for the current user, not taken from
        // folderSearchType.
        Folder.SearchType searchType = viewModel.getEnvelope().getFolderSearchType(currentUser);

        // The tap is tracked before any branch runs, even when nothing happens afterwards.
        viewModel.trackDocDetailsAction();

        // Checked first, so a sender whose recipients failed authentication resends even when the
        // same user could also sign.
        if (viewModel.getEnvelope().isInProcess()
                && viewModel.getEnvelope().isUserIsSender(currentUser)
                && (viewModel.getEnvelope().hasSBSAuthFailedForCurrentUser(currentUser)
                        || viewModel.getEnvelope().hasSMSAuthFailedForCurrentUser(currentUser))) {
            // the only action here should be "Send" to resend the envelope to recipients
            DSAnalyticsUtil.getTrackerInstance(getActivity()).sendRemindEvent();
            // Loader id 3 resends the envelope; its result shows a toast.
            startOrResumeLoader(3);
        } else if ((viewModel.getEnvelope().isInProcess())
                && ((searchType == Folder.SearchType.AWAITING_MY_SIGNATURE)
                        || (searchType == Folder.SearchType.HOSTED_SIGNING)
                        || viewModel.getEnvelope().canViewWithUser(currentUser))) {
            // Online signing needs a connection and a non-template envelope; templates always take
            // the offline path.
            if (DSApplication.getInstance().isConnected()
                    && !TemplateUtils2.isTemplateType(viewModel.getEnvelope())) {
                openOnlineSigning(true);
            } else {
                openOfflineSigning();
            }
            // Marks a pending update so bgGetData rereads the envelope from the database when the
            // screen is drawn again.
            viewModel.setHasPendingUpdate(true);
        } else if (status == Envelope.Status.CREATED) {
            // Loader id 0 opens the draft in the sending flow.
            startOrResumeLoader(0);
        } else if (status == Envelope.Status.COMPLETED) {
            // isConnectedThrowToast shows its own toast when offline, so no further message is
            // needed here.
            if (DSApplication.getInstance().isConnectedThrowToast()) {
                openDocument();
            }
        } else if ((viewModel.getEnvelope().isInProcess())
                && (viewModel.getEnvelope().isSpecialRecipient(currentUser))) {
            // Special recipients open online signing with firstOpen false.
            openOnlineSigning(false);
        } else if (viewModel.getEnvelope().isUserIsSender(currentUser)
                && searchType == Folder.SearchType.OUT_FOR_SIGNATURE) {
            DSAnalyticsUtil.getTrackerInstance(getActivity()).sendRemindEvent();
            startOrResumeLoader(3);
        } else if (EnvelopeUtils2.countTabs(viewModel.getEnvelope()) == 3) {
            // sync failed, retry it
            if (viewModel.getEnvelope().getEnvelopeTemplateDefinition() == null) {
                if (DSApplication.getInstance().isConnectedThrowToast()) {

                    // An expired token sends the relogin broadcast and returns before the button
                    // is disabled.
                    if (isAccessTokenExpired()) {
                        return true;
                    }
                    // Disabled until a result arrives, so a second tap cannot start a second sync.
                    actionButton.setEnabled(false);
                    if (featureFlags.isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)) {
                        progressBar.setVisibility(View.VISIBLE);
                        DSSyncWorker.enqueueWithWorkManager(workManager, syncWorkBuilder, viewModel.getEnvelope().getID().toString(), true, true);
                    } else {
                        startOrResumeLoader(11);
                    }
                }
            } else if ((viewModel.getEnvelope().getEnvelopeTemplateDefinition()
                    != null) && (EnvelopeUtils2.countTabs(viewModel.getEnvelope()) == 3)
                    && DSApplication.getInstance().isConnectedThrowToast()) {
                // A downloaded template is turned into a new envelope by loader 12. Its id is
                // saved in duplicateId first because case 12 clears the envelope id before
                // creating.
                actionButton.setEnabled(false);
                viewModel.setDuplicateId(viewModel.getEnvelope().getID());
                startOrResumeLoader(12);
            }
        }
        return false;
    }

    // Based on whether any of these are visible, the footer is shown
    private void updateFooterVisibility() {
        // Needs the envelope loaded; the recipient awaiting notarization for the user feeds both
        // visibility rules below.
        final Recipient recipToBeNotarized =
                viewModel.getEnvelope().getRecipientToBeNotarizedForUser(currentUser);
        // Order matters: a countTabs value of 3, a witness user and a CORRECT envelope hide the
        // view button before the in-process and completed rules are tried.
        if (EnvelopeUtils2.countTabs(viewModel.getEnvelope()) == 3) {
            viewDocButton.setVisibility(View.GONE);
        } else if (viewModel.getEnvelope().isUserIsWitness(currentUser)) {
            viewDocButton.setVisibility(View.GONE);
        } else if (viewModel.getEnvelope().getStatus() == Envelope.Status.CORRECT) {
            // envelope is corrected, view document no longer available
            viewDocButton.setVisibility(View.GONE);
        } else if (viewModel.getEnvelope().isInProcess()
                && ((!viewModel.getEnvelope().showNotaryUnavailableSnackbar(currentUser))
                        || (recipToBeNotarized != null
                                && recipToBeNotarized.getStatus() != Recipient.Status.COMPLETED))
                && !viewModel.getEnvelope().hasSBSAuthFailedForCurrentUser(currentUser)
                || ((viewModel.getEnvelope().getStatus() == Envelope.Status.COMPLETED)
                        && (recipToBeNotarized == null)
                        && !viewModel.getEnvelope().isOpenTrustEnabled())) {
            // Shown when the envelope is in process and either no notary-unavailable state applies
            // or the user's notarized recipient is not completed, with no failed SBS
            // authentication; or when it is COMPLETED, nothing awaits notarization for the user
            // and OpenTrust is off. && binds tighter than ||, so the SBS test belongs only to the
            // in-process part.
            viewDocButton.setVisibility(View.VISIBLE);
            viewDocButton.setEnabled(true);
        } else if ((viewModel.getEnvelope().getStatus() == Envelope.Status.VOIDED)) {
            // Voided envelopes keep the view button.
            viewDocButton.setVisibility(View.VISIBLE);
            viewDocButton.setEnabled(true);
        } else {
            viewDocButton.setVisibility(View.GONE);
        }

        // The container follows the two buttons; the correct button's own visibility is set in
        // onCreateOptionsMenu.
        if ((viewDocButton.getVisibility() == View.VISIBLE)
                || (correctButton.getVisibility() == View.VISIBLE)) {
            menuContainer.setVisibility(View.VISIBLE);
        } else {
            menuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the activity rebuild the menu, which calls onCreateOptionsMenu again and through it
     * updateStatusSection; most state changes end with this call.
     */
    private void invalidateOptionsMenu() {
        // invalidate options menu
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /** Retry syncing the envelope if the current connection allows it */
    private void retrySync(UUID envelopeId, boolean shouldSubmitInitialImage) {
        // The helper returns a pair of flags. When the first is false a toast says there is no
        // connection. When the second is set, the sync is enqueued only if syncing on cellular is
        // allowed in the offline signing store, and otherwise nothing happens and no message
        // appears.
        DSApplication application = DSApplication.getInstance();
        androidx.core.util.Pair<Boolean, Boolean> connectionStatus = OfflineSigningHelper.getConnectionStatus(application);
        if (connectionStatus.first) {
            if (connectionStatus.second) {
                if (SharedPrefsFactory.offlineSigningStore(application).isSyncOnCellularAllowed()) {
                    retrySyncForEnvelope(envelopeId, shouldSubmitInitialImage);
                }
            } else {
                retrySyncForEnvelope(envelopeId, shouldSubmitInitialImage);
            }
        } else {
            Toast.makeText(
                            application, getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * A null id is passed to the worker as a null string, which the EnvelopeSyncNow action uses
     * for templates. The last argument is false here, while handleActionClick passes true.
     */
    private void retrySyncForEnvelope(UUID envelopeId, boolean shouldSubmitInitialImage) {
        AppLog.logDebug(TAG, "Retry syncing the envelope, id: " + envelopeId);
        if (envelopeId == null) {
            DSSyncWorker.enqueueWithWorkManager(workManager, syncWorkBuilder, null, shouldSubmitInitialImage, false);
        } else {
            DSSyncWorker.enqueueWithWorkManager(workManager, syncWorkBuilder, envelopeId.toString(), shouldSubmitInitialImage, false);

        }
    }

    /**
     * Used for rows of a voided envelope and for declined recipients. A notary recipient loses the
     * status icon and shows the notary host text, or the default text when name or email is empty;
     * any other recipient gets the block icon and red status text.
     */
    private void setNotaryStatus(
            Recipient recipient, ImageView recipientStatusImage, TextView status) {
        if (recipient.requiresNotary()) {
            recipientStatusImage.setVisibility(View.GONE);
            final NotaryHost notaryMeta = recipient.getNotaryHost();
            if (notaryMeta == null
                    || TextUtils.isEmpty(notaryMeta.getName())
                    || TextUtils.isEmpty(notaryMeta.getEmail())) {
                status.setText(
                        getString(R.string.Recipients_notary_doc_details_status_default));

            } else {
                status.setText(
                        String.format(
                                getString(R.string.Recipients_notary_doc_details_status),
                                notaryMeta.getName(),
                                notaryMeta.getEmail()));
            }
        } else {
            recipientStatusImage.setImageResource(R.drawable.ic_block);
            status.setTextColor(ContextCompat.getColor(getActivity(), R.color.ds_red));
        }
    }

    /**
     * True for a finished Signer or InPersonSigner whose required signer certificate equals the
     * OpenTrust name, ignoring case; populateRecipientList gives such rows their own icon.
     */
    private boolean isOpenTrustRecipient(final Recipient recipient) {
        return ((recipient.getType() == Recipient.Type.Signer)
                        || (recipient.getType() == Recipient.Type.InPersonSigner))
                && !recipient.isInProcess()
                && recipient.getRequireSignerCertificate() != null
                && recipient
                        .getRequireSignerCertificate()
                        .equalsIgnoreCase(Recipient.DiSigType.OpenTrust.toString());
    }

    /**
     * The positive button, tag .TagDialogOfflineSigning, calls startOfflineSigning.
     */
    private void showOfflineSigningDialog() {
        showDialog(
                ".TagDialogOfflineSigning",
                getString(R.string.Envelopes_sign_documents_offline_title),
                getString(R.string.Envelopes_sign_documents_offline_desc),
                getString(R.string.Envelopes_sign_documents_offline_positive_button_title),
                getString(android.R.string.cancel),
                null,
                false);
    }

    /**
     * All conditions must hold: a full load has finished (needsRefresh), offline mode is on, the
     * envelope is eligible for this user, and no supplemental documents were found. A null
     * supplemental flag, as before documents load, counts as none.
     */
    private boolean canSignOffline() {
        return needsRefresh
                && viewModel.getEnvelope() != null
                && OfflineSigningHelper.isOfflineModeEnabled(getActivity())
                && OfflineSigningHelper.isEligibleForOfflineSigning(viewModel.getEnvelope(), currentUser)
                && (viewModel.getSupplementalDocs() == null
                        || !viewModel.getSupplementalDocs());
    }

    /**
     * The snackbar stays until dismissed and allows up to five lines. The whole footer is hidden
     * afterwards, so no footer action is offered.
     */
    private void showMobileSigningBlockedSnackbar() {
        Snackbar snackBar =
                Snackbar.make(
                        coordinatorLayout,
                        R.string.manage_documents_details_mobile_signing_blocked_error,
                        Snackbar.LENGTH_INDEFINITE);

        TextView textView =
                (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        if (!snackBar.isShown()) {
            snackBar.show();
        } else {
            textView.setText(
                    getString(
                            R.string.manage_documents_details_mobile_signing_blocked_error));
        }

        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Runs only after the list has been drawn once, and never for COMPLETED envelopes.
     */
    private void showMobileSigningWarning() {
        if (sortedRecipients == null) {
            return;
        }
        Envelope envelope = viewModel.getEnvelope();
        if (envelope != null
                && !envelope.getSignerCanSignOnMobile()
                && !viewModel.getEnvelope().getStatus().equals(Envelope.Status.COMPLETED)) {
            showMobileSigningBlockedSnackbar();
        }
    }

    /**
     * Guards each use of the support loader manager, so loader results arriving after detach
     * change nothing.
     */
    private boolean isLoaderManagerAvailable() {
        return (getActivity() != null) && (getActivity().getSupportLoaderManager() != null);
    }

    /**
     * Loader 1 fetches the combined document and hands it to a share chooser, passing the
     * restrictions store's blocked list as the options. documentViewPending is set before starting
     * so uiDraw skips one refresh when the user returns. A null envelope shows an error dialog
     * instead.
     */
    private void openDocument() {
        if (viewModel.getEnvelope() == null) {
            showErrorDialog(
                    getString(R.string.ManageDocuments_error_retrieving_documents), null);
            return;
        }
        LoaderManager lm = getLoaderManager();

        lm.restartLoader(
                1,
                null,
                wrapLoaderDialog(
                        1,
                        getString(R.string.ManageDocuments_retrieving),
                        new DocumentManager.GetCombinedDocument(
                                viewModel.getEnvelope(), currentUser, true)

                        {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<Document>> loader, ChainResult<Document> result) {
                                try {
                                    if(getActivity() != null) {
                                        String[] mimeOptions = SharedPrefsFactory.restrictionsStore(getActivity()).getBlockedUrls();

                                        Document document = result.get();
                                        if (document != null) {
                                            Intent intent =
                                                    ShareIntentFactory.createSingleDocumentChooser(
                                                            getActivity(), document, mimeOptions);
                                            if (intent != null) {
                                                documentViewPending = true;
                                                startActivityForResult(intent, 0);
                                            }
                                        }
                                    }

                                } catch (ChainLoaderException e) {
                                    showErrorDialog(
                                            getString(
                                                    R.string
                                                            .ManageDocuments_error_retrieving_documents),
                                            e.getMessage());
                                } finally {
                                    // The loader is destroyed on every outcome so a later
                                    // restartLoader with id 1 starts a fresh fetch and the
                                    // finished result is not delivered again.
                                    getLoaderManager().destroyLoader(loader.getId());
                                }
                            }
                        }));
    }

    /**
     * OK or back with tag DocumentNotAvailableDialog leaves the screen.
     */
    private void showDocumentUnavailableDialog() {
        showDialog(
                "DocumentNotAvailableDialog",
                getString(R.string.Correct_Document_Not_Available),
                getString(R.string.Correct_Document_Not_Available_Message),
                getString(R.string.Common_OK),
                null,
                null);
    }

    /**
     * The ONLINE_SIGNING flag chooses between the newer signing activity and the older one; both
     * receive the parcelable envelope id, firstOpen and the folder type. The activity then slides
     * in from the right.
     */
    private void openOnlineSigning(boolean firstOpen) {
        if (featureFlags.isFeatureEnabled(FeatureFlag.ONLINE_SIGNING)) {
            startActivity(com.dalvoza.signing.ui.SigningActivity.createIntent(getContext(), viewModel.getEnvelope().getParcelableEnvelopeId(), firstOpen, false, false, false, null, folderSearchType, null));
        } else {
            startActivity(
                    SigningActivity.createIntent(
                            getActivity(), viewModel.getEnvelope().getParcelableEnvelopeId(), folderSearchType, firstOpen, false));
        }
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A downloaded envelope first asks for confirmation, a template starts at once, and anything
     * else cannot be signed without a connection, so only a toast appears.
     */
    private void openOfflineSigning() {
        if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())) {
            showOfflineSigningDialog();
        } else if (TemplateUtils2.isTemplateType(viewModel.getEnvelope())) {
            startOfflineSigning();
        } else {
            DSApplication.getInstance().showNotConnectedToInternetToast();
        }
    }

    /******
     * CorrectVoid
     ****/
    private void showCorrectVoidDialog() {
        // Offered when correcting is allowed: the positive button (Correct) calls startCorrect,
        // the negative (Void) opens the void reason dialog, the neutral one cancels.
        showDialog(
                "CorrectVoidDialog",
                getString(R.string.Correct_Void_This_Document),
                getString(R.string.Correct_Void_This_Document_Message),
                getString(R.string.Correct_Document),
                getString(R.string.Correct_Void_Document),
                getString(android.R.string.cancel));
    }

    private void showCorrectUnavailableDialog() {
        // The null tag means none of the tag cases in this class reacts to the dialog.
        showDialog(
                null,
                getString(R.string.Correct_Not_Available),
                getString(R.string.Correct_Not_Available_Message),
                getString(R.string.Common_OK),
                null,
                null);
    }

    /**
     * Two web client names are shown as "website", any name containing iOS as "iOS app", and other
     * names as given. OK or back with tag DocumentLockedDialog leaves the screen.
     */
    private void showDocumentLockedDialog(String requestingApp) {
        if (requestingApp.equalsIgnoreCase("Classic DocuSign Experience")
                || requestingApp.equalsIgnoreCase("New DocuSign Experience")) {
            requestingApp = "website";
        } else if (requestingApp.contains("iOS")) {
            requestingApp = "iOS app";
        }

        showDialog(
                "DocumentLockedDialog",
                getString(R.string.Correct_Document_Locked),
                getString(R.string.Correct_Document_Locked_Message, requestingApp),
                getString(R.string.Common_OK),
                null,
                null);
    }

    /**
     * Download status 101 or 102 blocks correcting with a message. Any other non-zero status asks
     * first; its Continue (CorrectDownloaded) removes the offline copy and reloads with
     * fromSentEnvelopes true, so startCorrectFlow runs once documents reload. Only status 0
     * records analytics and enters startCorrectFlow directly.
     */
    private void startCorrect() {
        // check download status is valid first (and not in progress)
        int downloadStatus = viewModel.getEnvelope().getDownloadStatus();
        if (downloadStatus == 101
                || downloadStatus == 102) {
            // download in progress, not safe to correct
            showDialog(
                    "CorrectDownloading",
                    getString(R.string.Correct_Not_Available),
                    getString(R.string.Correct_Downloading_Message),
                    getString(android.R.string.ok),
                    null,
                    null);
            return;
        } else if (downloadStatus != 0) {
            // document is downloaded, get confirmation before continuing
            showDialog(
                    "CorrectDownloaded",
                    getString(R.string.Correct_Document),
                    getString(R.string.Correct_Downloaded_Message),
                    getString(R.string.General_Continue),
                    getString(android.R.string.cancel),
                    null);
            return;
        }

        // Room id and handoff event are attached to the Enter_Correct analytics event.
        Map<AnalyticsProperty, String> props = new HashMap<>();
        props.put(AnalyticsProperty.Room_Id, viewModel.getEnvelope().getRoomId());
        props.put(AnalyticsProperty.Handoff_Event, viewModel.getEnvelope().getTransactionHandOffEvent());

        DSAnalyticsUtil.getTrackerInstance(getActivity())
                .track(AnalyticsEvent.Enter_Correct, FeatureArea.Correct, props);

        startCorrectFlow();
    }

    private void startCorrectFlow() {
        // The correct event is sent even when the checks below then refuse.
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendCorrectEvent();

        // Correcting needs an envelope that canCorrect, no unsupported tab groups and no
        // supplemental documents, a null flag counting as none. Then loader 5 tries to take the
        // edit lock; offline only the toast from isConnectedThrowToast appears.
        if (viewModel.getEnvelope() != null
                && viewModel.getEnvelope().canCorrect()
                && !viewModel.getEnvelope().doesUnsupportedTabGroupsExist()
                && (viewModel.getSupplementalDocs() == null
                        || !viewModel.getSupplementalDocs())) {
            if (DSApplication.getInstance().isConnectedThrowToast()) {
                startOrResumeLoader(5);
            }
        } else {
            showCorrectUnavailableDialog();
        }
    }

    /**
     * Its OK and back both broadcast ACTION_ENVELOPE_USER_LACKING_PERMISSION and leave the screen.
     */
    private void showNoPermissionDialog() {
        showDialog(
                "UserLacksSufficientPermissions",
                getString(R.string.Correct_Document_Not_Available),
                getString(R.string.Offline_Error_User_Lacks_Sufficient_Permissions),
                getString(R.string.Common_OK),
                null,
                null);
    }

    /**
     * The envelope is marked downloading (102) and saved before the cache work is scheduled, so
     * the stored status is already set when other screens read it. The broadcast then also reaches
     * envelopeStatusReceiver here, which rereads the envelope and redraws.
     */
    private void finalizeCorrect() {
        viewModel.getEnvelope().setDownloadStatus(102);
        EnvelopeUtils2.saveEnvelope(currentUser, viewModel.getEnvelope());
        showDownloadingIconNow();
        envelopeCacheScheduler.cacheEnvelope(viewModel.getEnvelope().getID().toString());
        broadcastStatusChange();
    }

    /**
     * Called from startOfflineDownload when the offline signing SDK flag is on. It refreshes
     * currentUser, stops on an expired token, and runs finalizeCorrect from the session bridge's
     * callback.
     */
    private void startOfflineCorrect() {
        currentUser = DSApplication.getInstance().getCurrentUser();
        if (isAccessTokenExpired()) {
            return;
        }

        // With no envelope nothing is scheduled.
        if (viewModel.getEnvelope() != null)
            SessionBridge.INSTANCE.logInIfShouldWithCallback(DSApplication.getInstance(), currentUser, () -> {
                finalizeCorrect();
            });
    }

    /**
     * Callbacks the host implements, reached through getInterface().
     */
    interface DetailsFragmentCallbacks {
        void onOptionsMenuCreated();

        /**
         * Called when the screen should close, for example after the unavailable dialog or a
         * removal with closeDetails.
         */
        void onDetailsClosed();

        void onVoidComplete();

        /**
         * Shows or hides the badge on the overflow menu; set false on destroy and once the
         * duplicate item is used.
         */
        void displayMenuOverflowBatchIcon(boolean show);

        /**
         * Receives null when the void failed because the envelope was already void.
         */
        void onEnvelopeVoided(Envelope envelope);

        void onDetailsResumed();

        /**
         * Called after a Sync Now request has been saved, whether or not a sync was started.
         */
        void onEnvelopeRetry();

        /**
         * Receives the envelope after delete is confirmed and after the TemplateCreateFailed
         * dialog's positive button.
         */
        void onEnvelopeLoaded(Envelope envelope);
    }

    /*******
     * Comparator that puts completed recipients first, then orders recipients by their
     * {@link Recipient#getRoutingOrder()} values; recipients in the current routing order are
     * compared by {@link RecipientUtils2#compareRecipients}.
     *******/
    public static class RecipientOrderComparator implements Comparator<Recipient> {

        /**
         * Read on every comparison, so a sort uses the current routing order of this envelope.
         */
        private Envelope envelope;

        public RecipientOrderComparator(Envelope envelope) {
            this.envelope = envelope;
        }

        @Override
        public int compare(Recipient recipient1, Recipient recipient2) {
            // Read per comparison rather than cached in the comparator.
            int currentRoutingOrder = envelope.getCurrentRoutingOrder();

            // Only a status difference involving COMPLETED decides here; two recipients with
            // different non-completed statuses fall through to the routing order.
            if ((recipient1.getStatus() != recipient2.getStatus())
                    && (recipient1.getStatus() == Recipient.Status.COMPLETED)) {
                return -1;
            } else if ((recipient1.getStatus() != recipient2.getStatus())
                    && (recipient2.getStatus() == Recipient.Status.COMPLETED)) {
                return 1;
            }
            // Example: current order 2 and two recipients both at order 2 go to compareRecipients;
            // orders 1 and 3 give 1 - 3 = -2, so order 1 sorts first.
            return (recipient1.getRoutingOrder() == currentRoutingOrder)
                                    && (recipient2.getRoutingOrder() == currentRoutingOrder)
                            ? RecipientUtils2.compareRecipients(recipient1, recipient2)
                            : (recipient1.getRoutingOrder() - recipient2.getRoutingOrder());
        }
    }

    /*****
     * Voiding
     ****/
    private void showVoidDialog(final String reason) {
        // Inflated without a parent because the dialog supplies its own container. A non-empty
        // reason, as restored from saved state, is put back into the field.
        View view =
                LayoutInflater.from(getActivity())
                        .inflate(
                                R.layout.void_reason_dialog_prompt,
                                null);
        final EditText reasonText =
                view.findViewById(R.id.void_document_reason_input);
        if (reason != null && !reason.equals("")) reasonText.setText(reason);
        AlertDialog.Builder adb =
                new AlertDialog.Builder(getActivity(), R.style.alert_dialog_custom);
        adb.setView(view);
        adb.setTitle(R.string.ManageDocuments_confirm_void);
        // The builder's positive listener is a no-op; the real handling is attached later to the
        // button itself.
        adb.setPositiveButton(R.string.ManageDocuments_void_action, (dialog, which) -> ManageDocumentsDetailsFragment.onVoidConfirm(dialog, which));

        // Cancel only dismisses; nothing else is changed.
        adb.setNegativeButton(android.R.string.cancel, (dialog, which) -> ManageDocumentsDetailsFragment.onVoidReasonDismiss(dialog, which));
        // Kept in a field so onSaveInstanceState and onDestroy can find the open dialog.
        voidDialog = adb.create();
        ViewUtils.setDialogWidth(getActivity(), voidDialog);
        // Touches outside do not close it, so a typed reason is not lost by accident.
        voidDialog.setCanceledOnTouchOutside(false);
        voidDialog.show();
        // A builder button always dismisses its dialog, so the empty-reason check must run in a
        // listener set on the button after show(), which keeps the dialog open on an empty reason.
        voidDialog
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> onVoidReasonSubmit(reasonText, v));
    }

    private static void onVoidConfirm(DialogInterface dialog, int which) {
        // the click is handled by the listener set on the positive button after the dialog is shown
    }

    /**
     * Toolbar navigation set up in onCreateOptionsMenu acts as back.
     */
    private void onNavigateUp(View v) {
        getActivity().onBackPressed();
    }

    private static void onVoidReasonDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A reason of only whitespace counts as empty and shows a toast, leaving the dialog open.
     * Otherwise the untrimmed text is put into the bundle under void_reason and loader 2 is
     * started after the offline copy is removed by reloadEnvelope(true, false, true).
     */
    private void onVoidReasonSubmit(EditText reasonText, View v) {
        if (reasonText.getText().toString().trim().length() > 0) {
            Bundle args = new Bundle();
            args.putString("void_reason", reasonText.getText().toString());
            voidDialog.dismiss();
            reloadEnvelope(true, false, true);

            startOrResumeLoader(2, args);
        } else {
            ViewUtils.showResToast(
                    DSApplication.getInstance(), R.string.ManageDocuments_void_reason_empty_error);
        }
    }

    private void onCorrectClick(View v) {
        // Same entry as the CorrectVoidDialog positive action.
        startCorrect();
    }

    /**
     * Observers are attached before the call, so the loading, success and error results the view
     * model posts reach onDuplicateResult.
     */
    private void duplicateEnvelope() {
        // Init DuplicateEnvelope viewmodel
        initLiveDataObservers();
        // Call duplicate API
        if (viewModel != null && viewModel.getEnvelope() != null) {
            viewModel.duplicateEnvelope(DSApplication.getInstance().getCurrentUser(), viewModel.getEnvelope().getID());
        }
    }

    /**
     * Initializes live data observers to handle responses from view model
     */
    private void initLiveDataObservers() {
        // Removing first keeps one observer even when the duplicate action runs several times.
        viewModel.getResultLiveData().removeObservers(this);
        viewModel.getResultLiveData().observe(this, result -> onDuplicateResult(result));
    }

    /**
     * loading shows a modal dialog; success and error hide it and reset the result so it is not
     * handled again. On success the new envelope's id goes to the view model and loader 13 opens
     * it in the sending flow. A null duplicate is only logged.
     */
    private void onDuplicateResult(LabeledValue result) {
        switch (result.getKey()) {
            case "success":
                showProgressDialog(false, null);
                Envelope duplicateEnvelope = (Envelope) result.getValue();
                viewModel.resetResult();
                if (duplicateEnvelope != null) {
                    AppLog.logDebug(TAG, "Duplicated Envelope Id is "+ duplicateEnvelope.getID().toString());
                    viewModel.setSourceEnvelopeId(duplicateEnvelope.getID());
                    startOrResumeLoader(13);
                } else {
                    AppLog.logDebug(TAG, "Duplicated Envelope Id is null");
                }
                break;
            case "error":
                viewModel.resetResult();
                showProgressDialog(false, null);
                AppLog.logError(TAG, result.getDescription());
                // The error text from the view model is logged; the user gets a generic toast.
                Toast.makeText(getActivity(), getString(R.string.Failed_Duplicate_Envelope), Toast.LENGTH_LONG).show();
                break;
            case "loading":
                showProgressDialog(true, getString(R.string.Duplicating_Envelope));
                break;
            default:
                break;
        }
    }

    /**
     * Passes the state list of the cache work to the view model.
     */
    private void onCacheWorkInfosChanged(List list) {
        viewModel.onWorkInfoChanged(list);
    }

    private void observeCacheWork() {
        // Watches the unique work named CacheEnvelopeWorker; registered only when the offline
        // signing SDK flag is on.
        WorkManager.getInstance(DSApplication.getInstance()).getWorkInfosForUniqueWorkLiveData("CacheEnvelopeWorker").observe(this, list -> onCacheWorkInfosChanged(list));
    }

    /**
     * Start offline signing flow
     */
    private void startOfflineSigning() {
        // With the SDK flag and a non-template envelope, branding and the photo-signing setting
        // are applied and the SDK signs. Otherwise the envelope is reread from the database and
        // DSOfflineSigningActivity opens, but only for a downloaded envelope or a template.
        if (featureFlags.isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK) && viewModel.getEnvelope() != null && (!TemplateUtils2.isTemplateType(viewModel.getEnvelope()))) {
            applyBranding();
            OfflineBridge.INSTANCE.enablePhotoSigning(SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getSignWithPhoto());
            signOffline();
        } else {
            fetchEnvelopeCallback(new SingleSubscriber<Envelope>() {
                @Override
                public void onError(Throwable e) {
                    AppLog.logErrorThrowable(TAG, "unable to start offline signing", e);
                }


                @Override
                public void onSuccess(Envelope envelope) {
                    viewModel.setEnvelope(envelope);
                    if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope()) || TemplateUtils2.isTemplateType(viewModel.getEnvelope())) {

                        if (TemplateUtils2.isTemplateType(viewModel.getEnvelope())) {
                            // Starting a template is tracked as its own analytics event.
                            DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Start_Sign_Or_Send_Templates, FeatureArea.Offline_Templates);
                        }

                        if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())) {
                            // A downloaded envelope whose document list is empty, not null, gets
                            // the envelope-updated dialog, whose OK removes the local copy and
                            // reloads.
                            if ((viewModel.getEnvelope().getDocuments() != null) && viewModel.getEnvelope().getDocuments().size() == 0) {
                                showDialog(
                                        "EnvelopeModifiedOnServer",
                                        getString(R.string.Documents_Envelope_Updated),
                                        getString(R.string.Documents_Envelope_Updated_Message),
                                        getString(R.string.Common_OK),
                                        getString(R.string.Common_Action_Cancel),
                                        null);
                                return;
                            }
                        }

                        startActivity(DSOfflineSigningActivity.createIntent(getActivity(), viewModel.getEnvelope().getParcelableEnvelopeId()));

                    }
                }
            });
        }

    }

    /**
     * Registers this fragment as the SDK's offline connector so onEvent receives its events, sets
     * the account date format, then asks the SDK to sign by envelope id string. Success marks the
     * envelope for sync; cancellations and errors are tracked and logged.
     */
    private void signOffline() {
        if (viewModel.getEnvelope() != null) {
            logger.log(TAG, "Attempting to sign envelope on the sdk: " + viewModel.getEnvelope().getID());
            try {
                // Must precede signOffline so events during signing reach onEvent.
                DSMSDKConnector.INSTANCE.setOfflineSigningConnector(this);
                DocuSign.getInstance()
                        .getAppearanceDelegate()
                        .setDateFormat(requireContext(), OfflineSigningHelper.getAccountDateFormat(requireContext()));
                DSOfflineSigningListener listener = new DSOfflineSigningListener() {
                    @Override
                    public void onSuccess(String envelopeId) {
                        logger.log(TAG, "Envelope signing successful on the sdk" + envelopeId);
                        onEnvelopeSentAction(envelopeId);
                    }

                    @Override
                    public void onCancel(String envelopeId) {
                        eventBus.track(new SigningEvent.OnSigningCancelled(new OfflineInfo(envelopeId, null, null)));
                        logger.log(TAG, "Envelope signing cancelled on the sdk:" + envelopeId);
                    }

                    @Override
                    public void onError(DSSigningException signingException) {
                        // An SDK message containing "No envelope found" shows the envelope-updated
                        // dialog, whose OK removes the local copy and reloads.
                        if (signingException != null
                                && signingException.getMessage() != null
                                && signingException.getMessage().contains("No envelope found")) {
                            showDialog(
                                    "EnvelopeModifiedOnServer",
                                    getString(R.string.Documents_Envelope_Updated),
                                    getString(R.string.Documents_Envelope_Updated_Message),
                                    getString(R.string.Common_OK),
                                    getString(R.string.Common_Action_Cancel),
                                    null);
                        } else if (getActivity() != null) {
                            // Other errors are tracked and shown as a toast, but only while
                            // attached.
                            eventBus.track(OfflineBridge.INSTANCE.createSigningErrorEvent(signingException, viewModel.getEnvelope().getID().toString()));
                            Toast.makeText(
                                    getActivity(),
                                    signingException.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                        logger.log(TAG, "Envelope signing failed on the sdk : " + signingException.getMessage());
                    }
                };
                DocuSign.getInstance().getSigningDelegate().signOffline(requireContext(), viewModel.getEnvelope().getID().toString(), listener);

            } catch (Exception e) {
                // An exception while starting is tracked and logged but not shown to the user.
                eventBus.track(OfflineBridge.INSTANCE.createSigningErrorEvent(e, viewModel.getEnvelope().getID().toString()));
                logger.log(TAG, "Envelope signing failed on the sdk: " + e.getMessage());
            }
        }
    }

    /**
     * Sets SDK colors for the action bar and bottom toolbar. A failure is only logged, so signing
     * continues with the SDK's own appearance.
     */
    private void applyBranding() {
        try {
            DSAppearance appearance =
                    new DSAppearance.Builder()
                            .setActionBarColor(
                                    new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)))
                            .setActionBarTitleTextColor(new ColorDrawable(getResources().getColor(R.color.white)))
                            .setBottomToolbarButtonColor(
                                    new ColorDrawable(getResources().getColor(R.color.ds_more_dark_blue)))
                            .setBottomToolbarButtonTextColor(
                                    new ColorDrawable(getResources().getColor(R.color.white)))
                            .build();

            DocuSign.getInstance().getAppearanceDelegate().setAppearance(appearance);
        } catch (Exception e) {
            logger.log(TAG, "Applying branding on SDK failed" + e.getMessage());
        }
    }

    /**
     * Reads the envelope from the db and hands it to the subscriber; without a subscriber the
     * envelope is reloaded through the loader.
     */
    private void fetchEnvelopeCallback(SingleSubscriber<Envelope> subscriber) {
        // The progress bar is not tied to displayEnvUpdates; false only matters when the
        // subscriber is null.
        fetchWithProgress(subscriber, false);
    }

    /**
     * displayEnvUpdates is used only on the null-subscriber path, where it becomes loadEnvelope's
     * fromSentEnvelopes. With a subscriber the database read runs on the io scheduler, the
     * progress bar shows when the subscription starts and hides after success or error, and the
     * result arrives on the main thread.
     */
    private void fetchWithProgress(SingleSubscriber<Envelope> subscriber, boolean displayEnvUpdates) {
        if (subscriber == null) {
            loadEnvelope(displayEnvUpdates,false);
        } else {
            // Each call replaces the field, so only the latest subscription is cancelled in
            // onDetach.
            envelopeSubscription =
                    createEnvelopeObservableCached()
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(()-> showLoading())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doAfterTerminate(() -> hideLoading())
                            .subscribe(subscriber);
        }
    }

    private Single<Envelope> createEnvelopeObservableCached() {
        // Lazy: the database read runs only when subscribed, on the scheduler the caller picks.
        return Single.create(subscriber -> reloadAfterDuplicate(subscriber));
    }

    private Single<Envelope> createResetSyncSingle() {
        // Resets the sync state in the database and emits null on success.
        return Single.create(subscriber -> saveEnvelopeAsync(subscriber));
    }

    /**
     * Loads by the id from the arguments, used by uiDraw when the view model has no envelope.
     */
    private void reloadWithoutCache() {
        loadEnvelope(false, true);
    }

    /**
     * Loads the envelope with loader id 8 and passes each result to applyEnvelope. The id comes
     * from the arguments only for a reload without cache when one exists, otherwise from the
     * current envelope; with neither nothing is loaded. Permission and forbidden errors show
     * dialogs that lead off the screen; other errors show a toast.
     */
    @SuppressWarnings("ConstantConditions")
    private void loadEnvelope(final boolean fromSentEnvelopes, final boolean shouldReloadWithoutCache) {
        if (!isLoaderManagerAvailable()) {
            return;
        }

        LoaderManager loaderManager = getActivity().getSupportLoaderManager();

        // A loader with id 8 that is still running is reset by hand first. Its onLoaderReset
        // clears envelopeLoader and the loader is destroyed, so a stale callback cannot apply an
        // older envelope after the restart. (onLoaderReset itself runs inside destroyLoader and
        // must not destroy the loader again.)
        Loader oldLoader = loaderManager.getLoader(8);
        if ((oldLoader != null) && oldLoader.isStarted() && (envelopeLoader != null)) {
            AppLog.logDebug(TAG, "calling onLoaderReset for loader id: " + oldLoader.getId());
            envelopeLoader.onLoaderReset(oldLoader);
            AppLog.logDebug(TAG, "calling destroyLoader for loader id: " + oldLoader.getId());
            loaderManager.destroyLoader(oldLoader.getId());
        }

        UUID envelopeUUID = null;
        // The ParcelUuid's string form is parsed back into a UUID.
        if (shouldReloadWithoutCache && envelopeId != null) {
            envelopeUUID = UUID.fromString(envelopeId.toString());
        } else {
            if(viewModel.getEnvelope() != null) {
                envelopeUUID = viewModel.getEnvelope().getID();
            }
        }

        if (envelopeUUID == null) {
            return;
        }

        // The SMS delivery templates flag is passed to the loader along with customFieldsManager.
        EnvelopeManager.LoadEnvelope loadEnvelope =
                new EnvelopeManager.LoadEnvelope(
                        envelopeUUID, currentUser, null, true, true, true, false, featureFlags.isFeatureEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES), customFieldsManager) {

                    @Override
                    public void onLoaderReset(Loader<ChainResult<Envelope>> loader) {
                        AppLog.logDebug(TAG, "onLoaderReset for loader id: " + loader.getId());
                        envelopeLoader = null;
                    }

                    @Override
                    public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> result) {
                        try {
                            // Arguments become applyEnvelope(envelope, fromSentEnvelopes true,
                            // shouldInitAction = this call's fromSentEnvelopes, actionData =
                            // shouldReloadWithoutCache). So a reload without cache also redraws
                            // the header, and a reload asked with fromSentEnvelopes true continues
                            // into the correct flow once documents load.
                            applyEnvelope(result.get(), true, fromSentEnvelopes, shouldReloadWithoutCache);
                        } catch (ChainLoaderException e) {
                            // ShowEnvelopeUnavailableDialog's OK removes the offline copy when its
                            // sync failed or it was downloaded, then closes; FraudVoidDialog's OK
                            // goes back.
                            if (EnvelopeUtils2.isUserLacksPermissionsError(e)) {
                                showDialog(
                                        "ShowEnvelopeUnavailableDialog",
                                        null,
                                        getString(R.string.Signing_EnvelopeUnavailableText),
                                        getString(android.R.string.ok),
                                        null,
                                        null,
                                        false);
                            } else if (EnvelopeUtils2.isAccessForbiddenError(e)) {
                                showDialog(
                                        "FraudVoidDialog",
                                        getString(R.string.Signing_EnvelopeUnavailableDialogTitle),
                                        getString(R.string.Signing_EnvelopeUnavailableFraudText),
                                        getString(android.R.string.ok),
                                        null,
                                        null,
                                        false);

                            } else {
                                Toast.makeText(
                                                DSApplication.getInstance(),
                                                R.string.Error_SorryDocumentFailedToLoadTryAgain,
                                                Toast.LENGTH_LONG)
                                        .show();
                            }
                        } finally {
                            // envelopeLoader is cleared on every final outcome, so the check at the top
                            // of loadEnvelope only resets a loader that is really still in flight.
                            // A cached copy (PARTIAL, its recipients without tabs) is followed
                            // by the server's, so the loader is kept until that one.
                            if (result.getSource() != ChainResult.ChainLoaderResultSource.PARTIAL) {
                                envelopeLoader = null;
                                if (isLoaderManagerAvailable()) {
                                    getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                                }
                            }
                        }
                    }
                };

        // Wrapped with a loading dialog; this wrapper is what the reset check at the top of the
        // method calls onLoaderReset on.
        envelopeLoader =
                wrapLoaderDialog(
                        8, getString(R.string.Common_LoadingEnvelope), null, loadEnvelope);
        loaderManager.restartLoader(
                8,
                null,
                envelopeLoader);
    }

    /**
     * Loader 9 reads the document list. Any document with a display other than INLINE sets
     * supplemental docs TRUE; if none did and the flag was still null it becomes FALSE, so a TRUE
     * from an earlier load stays TRUE. Labels map document order to document id for the viewer.
     */
    private void loadDocuments(final boolean shouldInitAction) {
        if (isLoaderManagerAvailable() && getActivity() != null) {
            getActivity()
                    .getSupportLoaderManager()
                    .restartLoader(
                            9,
                            null,
                            new DocumentManager.LoadEnvelopeDocumentsLiteV21(viewModel.getEnvelope(), currentUser, false) {
                                @Override
                                public void onLoadFinished(
                                        Loader<ChainResult<List<EnvelopeDocumentV21>>> loader,
                                        ChainResult<List<EnvelopeDocumentV21>> result) {
                                    // Labels are rebuilt from scratch on each load.
                                    viewModel.getLabels().clear();
                                    try {
                                        for (EnvelopeDocumentV21 document : result.get()) {
                                            if (document.getDisplay() != null
                                                    && document.getDisplay() != Document.Display.INLINE) {
                                                viewModel.setSupplementalDocs(Boolean.TRUE);
                                            }
                                            if (document.getDocumentIdGuid() != null) {
                                                viewModel.getLabels().put(document.getOrder(), document.getDocumentIdGuid());
                                            }
                                        }
                                        // A null flag after the loop means no supplemental
                                        // document was seen.
                                        if (viewModel.getSupplementalDocs() == null) {
                                            viewModel.setSupplementalDocs(Boolean.FALSE);
                                        }
                                    } catch (ChainLoaderException e) {
                                        AppLog.logErrorThrowable(TAG, "error accessing the document", e);
                                        // A permission error leads to the dialog that leaves the
                                        // screen; other errors are only logged.
                                        if (EnvelopeUtils2.isUserLacksPermissionsError(e)) {
                                            showNoPermissionDialog();
                                        }
                                    } finally {
                                        // The finally block redraws, sets needsRefresh even after
                                        // an error, and, when asked, continues into
                                        // startCorrectFlow, so a correct request that waited for a
                                        // reload resumes once supplemental documents are known.
                                        if (isLoaderManagerAvailable()) {
                                            getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                                            progressBar.setVisibility(View.GONE);
                                            refreshUi();
                                            needsRefresh = true;
                                            invalidateOptionsMenu();
                                            if (shouldInitAction) {
                                                startCorrectFlow();
                                            }
                                        }
                                    }
                                }
                            });
        }
    }

    private void copyEnvelopeWithRecipients(){
        // Replaces the envelope with a copy that carries the view model's recipient list; used by
        // refreshDetails when the envelope arrived with an empty list but a list was kept from the
        // previous load.
        Envelope tempEnvelope = new TempEnvelope(viewModel.getEnvelope());
        tempEnvelope.setRecipients(viewModel.getRecipients());
        viewModel.setEnvelope(tempEnvelope);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both view models are scoped to this fragment.
        viewModel = new ViewModelProvider(this).get(ManageDocumentsDetailsFragmentVM.class);
        dhViewModel =new ViewModelProvider(this).get(ManageDocFragmentViewModel.class);
        currentUser = DSApplication.getInstance().getCurrentUser();

        // Arguments come from newInstance; without them the id and folder stay as set by
        // setEnvelopeArgs.
        Bundle args = getArguments();
        if (args != null) {
            folderSearchType = (Folder.SearchType) args.getSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE");
            envelopeId = (ParcelUuid) args.getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        }

        // Cleared so a dialog reference from before recreation is not used.
        voidDialog = null;
        setHasOptionsMenu(true);
        // Registered on the application context; onDestroy unregisters with the same context.
        // getActivity() is not null at onCreate because a fragment is attached before it is
        // created.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(envelopeStatusReceiver, new IntentFilter("com.dalvoza.ink.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE"));
        // The cache work observer exists only with the offline signing SDK flag.
        if (featureFlags.isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)) observeCacheWork();
        dhViewModel =new ViewModelProvider(this).get(ManageDocFragmentViewModel.class);
    }

    /**
     * Builds the menu from the current envelope and runs again on every invalidateOptionsMenu.
     * Besides menu items it also sets the correct button, the abuse banner and, through
     * updateStatusSection, the whole footer. It casts the activity to HomeActivity and DSActivity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // changing the action bar home button to back arrow when in details.
        androidx.appcompat.app.ActionBarDrawerToggle actionBarDrawerToggle =
                ((HomeActivity) getActivity()).getActionBarDrawerToggle();
        // While details are open the drawer toggle shows a back arrow and navigates up; onDetach
        // turns the drawer indicator back on.
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            actionBarDrawerToggle.setToolbarNavigationClickListener(this::onNavigateUp);
        }

        DSActivity activity = ((DSActivity) getActivity());
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

            // The IAM flag picks the title shown in the action bar.
            if (featureFlags.isFeatureEnabled(FeatureFlag.ENABLE_IAM)) {
                supportActionBar.setTitle(R.string.Common_Details);
            } else {
                supportActionBar.setTitle(R.string.Documents_Inbox);
            }

            if (((HomeActivity) getActivity()).getDrawerToggleDelegate() != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
            }
            supportActionBar.setHomeActionContentDescription(R.string.Common_Navigate_Up);
        }

        // These host callbacks run before the null check, so the host is told even when no
        // envelope is loaded and no items are inflated.
        getInterface().onOptionsMenuCreated();
        getInterface().displayMenuOverflowBatchIcon(viewModel.isNewTextWindowOpen());
        if (viewModel.getEnvelope() == null) {
            return;
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.manage_documents_details, menu);


        // Templates cannot be corrected, voided or saved for offline use from this menu.
        boolean isTemplate = TemplateUtils2.isTemplateType(viewModel.getEnvelope());
        MenuItem duplicateOption =
                menu.findItem(R.id.manage_documents_duplicate_envelopes);
        MenuItem deleteOption = menu.findItem(R.id.manage_documents_details_delete);
        MenuItem voidOption = menu.findItem(R.id.manage_documents_details_void);

        // Delete is enabled for drafts; its visibility is decided below by canDeleteEnvelope.
        if (viewModel.getEnvelope().getStatus() == Envelope.Status.CREATED) {
            deleteOption.setEnabled(true);
        }

        // show/hide correct
        correctButton.setVisibility(
                canRetrySync(viewModel.getEnvelope(), isTemplate) ? View.VISIBLE : View.GONE);
        // The button's visibility follows canRetrySync, which reads correctAllowed as last set by
        // updateStatusSection or refreshDetails.
        correctButton.setOnClickListener(this::onCorrectClick);

        // Void follows canVoid for the current envelope.
        voidOption.setVisible(canVoid(viewModel.getEnvelope(), isTemplate));

        // hide delete if no sender name is found or when offline
        deleteOption.setVisible(canDeleteEnvelope(viewModel.getEnvelope()));
        // While the duplicate feature's new-text window is open and duplicating is supported, the
        // item title gets a colored "new" label.
        if (viewModel.isNewTextWindowOpen()) {
            Pair<Boolean, String> response = viewModel.getUnsupportedReasons();

            if (response.first) {
                duplicateOption.setTitle(
                        ViewUtils.buildColoredTitle(
                                duplicateOption.getTitle().toString(), getString(R.string.GrabDoc_new),
                                getResources()
                                        .getColor(R.color.message_bg_color_alert, null)));
            }
        }
        // The duplicate item's visibility comes from the view model regardless of the label.
        duplicateOption.setVisible(
                viewModel.canDuplicate());

        MenuItem downloadOfflineItem =
                menu.findItem(R.id.manage_documents_details_download_offline);
        // Offline items apply only to non-template envelopes. When offline signing is possible the
        // title is Remove when downloaded, Save but disabled while downloading, and Save
        // otherwise. When it is not, a downloaded copy can still be removed and delete is hidden.
        if (downloadOfflineItem != null && !isTemplate) {
            if (canSignOffline()) {
                if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())) {
                    downloadOfflineItem.setTitle(R.string.Offline_RemoveForOffline);
                    downloadOfflineItem.setEnabled(true);
                } else if (EnvelopeUtils2.isDownloadInProgress(viewModel.getEnvelope())) {
                    downloadOfflineItem.setTitle(R.string.Offline_SaveForOffline);
                    downloadOfflineItem.setEnabled(false);
                } else {
                    downloadOfflineItem.setTitle(R.string.Offline_SaveForOffline);
                    downloadOfflineItem.setEnabled(true);
                }
                downloadOfflineItem.setVisible(true);
                // hide the options that need a connection while a downloaded envelope is viewed offline
                if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope()) && !DSApplication.getInstance().isConnected()) {
                    deleteOption.setVisible(false);
                    correctButton.setVisibility(View.GONE);
                    voidOption.setVisible(false);
                }
            } else {
                if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())) {
                    downloadOfflineItem.setTitle(R.string.Offline_RemoveForOffline);
                    downloadOfflineItem.setVisible(true);
                    deleteOption.setVisible(false);
                    // hide the options that need a connection while a downloaded envelope is viewed offline
                    if (!DSApplication.getInstance().isConnected()) {
                        correctButton.setVisibility(View.GONE);
                        voidOption.setVisible(false);
                    }
                } else {
                    downloadOfflineItem.setVisible(false);
                }
            }
        }

        // The footer is redrawn every time the menu is built.
        updateStatusSection();
        // Sync is offered only while the envelope's canSync flag is set; the Sync Now action
        // clears it.
        menu.findItem(R.id.manage_document_details_sync).setVisible(canSync());
        MenuItem searchInDocMenuItem = menu.findItem(R.id.search_term_menu_item);
        searchInDocMenuItem.setTitle(viewModel.getMenuItemText(getResources()));
        User currentUser = DSApplication.getInstance().getCurrentUser();
        // For a signed-in, connected user and an envelope not AUTHFAILED, DECLINED or VOIDED, the
        // highlight search item is hidden by the stored setting or set by live data. With no
        // current user it is hidden; other cases keep its resource visibility.
        if (currentUser != null) {
            if (currentUser.getOAuthToken() != null
                    && viewModel.getEnvelope().getStatus() != Envelope.Status.AUTHFAILED
                    && viewModel.getEnvelope().getStatus() != Envelope.Status.DECLINED
                    && viewModel.getEnvelope().getStatus() != Envelope.Status.VOIDED
                    && DSApplication.getInstance().isConnected()) {
                if (envelopeId != null) {
                    dhViewModel.setCurrentEnvelopeId(envelopeId.getUuid());
                    if(!SharedPrefsFactory.generalSettingsStore(getContext()).getAllowDocumentHighlighting()){
                        searchInDocMenuItem.setVisible(false);
                    } else {
                        // Old observers are removed first because this code runs on every menu
                        // rebuild.
                        dhViewModel.getDhAllowedLiveData().removeObservers(this);
                        dhViewModel.getDhAllowedLiveData().observe(this, dhAllowed-> searchInDocMenuItem.setVisible(dhAllowed));
                    }
                }
            }
        } else {
            searchInDocMenuItem.setVisible(false);
        }

        //Report abuse feature flagging
        MenuItem reportAbuseOptions = menu.findItem(R.id.report_abuse);
        // Hidden by default; shown only when the parsed REPORT_ABUSE_OPTION configuration is
        // enabled and the stored action name equals, ignoring case, the localized Host Signing or
        // Sign string.
        reportAbuseOptions.setVisible(false);
        final String hostSigningString = getString(R.string.Documents_HostSigning);
        final String signString = getString(R.string.Common_Action_Sign);
        ReportAbuseOptionModal reportAbuseOptionModal = featureFlags.parse(FeatureFlag2.REPORT_ABUSE_OPTION, ReportAbuseOptionModal.class);
        if (reportAbuseOptionModal != null && reportAbuseOptionModal.isEnabled() && viewModel.getAction() != null) {
            if (viewModel.getAction().equalsIgnoreCase(hostSigningString) || viewModel.getAction().equalsIgnoreCase(signString)) {
                reportAbuseOptions.setVisible(true);
                Set<String> set = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getAbuseReported();
                // The banner appears when this envelope id is in the stored set of reported ids.
                if (!set.isEmpty() && set.contains(viewModel.getEnvelope().getID().toString())) {
                    abuseReported.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Null-safe wrapper around the envelope's canSync flag.
     */
    private boolean canSync() {
        return viewModel.getEnvelope() != null && viewModel.getEnvelope().canSync();
    }

    /**
     * Decides the correct button: correcting allowed, not a template, no pending advanced routing
     * recipient and no identity verification recipient. env must not be null.
     */
    private boolean canRetrySync(Envelope env, boolean isTemplate) {
        return correctAllowed
                && !isTemplate
                && !env.containsPendingAdvancedRoutingRecipient()
                && !env.hasIdentityVerificationRecipient();
    }

    /**
     * A pending advanced routing recipient rules correcting out before any preference is read.
     * Otherwise every listed account preference must be on, the recipient access store must not
     * have its logout flag, the envelope must allow correct for this user, and countTabs must not
     * be 3.
     */
    private boolean canCorrect(Envelope envelope, User user) {
        if (envelope.containsPendingAdvancedRoutingRecipient()) {
            return false;
        }
        EnvelopeFeaturesPrefs prefs =
                (EnvelopeFeaturesPrefs) SharedPrefsFactory.correctAccessStore(getActivity());

        return (prefs.isCanLockEnvelopes()
                && prefs.isCanUseScratchpad()
                && prefs.isAllowEnvelopeCorrect()
                && prefs.isAdvancedCorrect()
                && (!SharedPrefsFactory.recipientAccessStore(getActivity()).isLogoutFlag())
                && envelope.canDisplayCorrect(user)
                && (EnvelopeUtils2.countTabs(envelope) != 3));
    }

    /**
     * Only the sender of an in-process, non-template envelope with a known sender id may void, and
     * not when countTabs is 3.
     */
    private boolean canVoid(Envelope envelope, boolean isTemplate) {
        return envelope.isInProcess()
                && envelope.getSenderUserId() != null
                && envelope.isUserIsSender(currentUser)
                && !(EnvelopeUtils2.countTabs(envelope) == 3)
                && !isTemplate;
    }

    /**
     * Delete needs a connection and a sender name.
     */
    private boolean canDeleteEnvelope(Envelope envelope){
        return DSApplication.getInstance().isConnected() && envelope.getSenderName() != null;
    }

    /**
     * The menu item acts as remove for a downloaded envelope and as save otherwise, matching the
     * titles set in onCreateOptionsMenu.
     */
    private void toggleOfflineDownload() {
        if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())) {
            // Remove downloaded files and update download/sync statuses
            reloadEnvelope(true, false,true);
        } else {
            startOfflineDownload();
        }
    }

    /**
     * Checks in order: connection, offline mode, device capability. Each failure shows a toast and
     * rebuilds the menu, which enables the item again. With the SDK flag the download goes through
     * startOfflineCorrect; otherwise the envelope is reread, marked 102, saved, the downloading
     * icon shown and EnvelopeDownloadWorker enqueued before the broadcast.
     */
    private void startOfflineDownload() {
        if (!DSApplication.getInstance().isConnectedThrowToast()) {
            invalidateOptionsMenu();
            return;
        }
        if (!OfflineSigningHelper.isOfflineModeEnabled(getActivity())) {
            String errorMessage = getString(R.string.SigningOffline_error_not_eligible);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            invalidateOptionsMenu();
            return;
        }
        if (!OfflineSigningHelper.isDeviceCapable(getActivity())) {
            String errorMessage =
                    getString(R.string.SigningOffline_error_insufficient_hardware);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            invalidateOptionsMenu();
            return;
        }
        // This flag is read from the application's feature source rather than from featureFlags.
        if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)) {
            applyBranding();
            startOfflineCorrect();
        } else {
            fetchEnvelopeCallback(new SingleSubscriber<Envelope>() {
                @Override
                public void onError(Throwable e) {
                    AppLog.logErrorThrowable(TAG, "error downloading envelope", e);
                    invalidateOptionsMenu();
                }

                @Override
                public void onSuccess(Envelope envelope) {
                    viewModel.setEnvelope(envelope);
                    // Status 102 is written and saved before the worker is enqueued, matching
                    // finalizeCorrect.
                    viewModel.getEnvelope().setDownloadStatus(102);
                    EnvelopeUtils2.saveEnvelope(currentUser, viewModel.getEnvelope());
                    showDownloadingIconNow();
                    EnvelopeDownloadWorker.enqueueDownloadRequest(
                            workManager, downloadWorkBuilder, 1,
                            (viewModel.getEnvelope().getParcelableEnvelopeId() != null) ? viewModel.getEnvelope().getParcelableEnvelopeId().toString() : null);
                    broadcastStatusChange();
                }
            });
        }
    }

    /**
     * Refresh the screen and mark the envelope as syncing
     */
    private void refreshDetailsAndSync() {
        // Used after a template was created again or the sync state was reset: it redraws, then
        // announces sync status 2 with the envelope passed as both arguments.
        refreshUi();
        invalidateOptionsMenu();
        updateDownloadIcon();
        Envelope envelope = viewModel.getEnvelope();
        DSSyncWorker.notifySyncStatus(envelope, envelope, 2, false);
    }

    /**
     * Does nothing while detached. It shows the footer, then draws the recipients from the list
     * kept by applyEnvelope when there is one, else from the envelope; only the kept list also
     * triggers the mobile-signing warning. The footer shown here may be hidden again by
     * updateStatusSection.
     */
    private void refreshUi(){
        if (getActivity() == null) {
            return;
        }

        updateFooterVisibility();

        footerLayout.setVisibility(View.VISIBLE);

        // An empty recipient list shows the empty text; only this branch hides it again when
        // recipients exist.
        if(viewModel.getEnvelope().getRecipients().size() == 0){
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        if (viewModel.getRecipients() == null){
            populateRecipientList(viewModel.getEnvelope().getRecipients());
        } else {
            populateRecipientList(viewModel.getRecipients());
            showMobileSigningWarning();
        }

        // The status section is redrawn when either recipient list has entries.
        if(!viewModel.getEnvelope().getRecipients().isEmpty() || viewModel.getRecipients() != null){
            updateStatusSection();
        }

    }

    /**
     * Synchronous database read turned into a Single result: success with the envelope, with the
     * read time logged, or an error when no stored copy exists.
     */
    private void reloadAfterDuplicate(final SingleSubscriber<? super Envelope> subscriber) {
        long startTime = System.currentTimeMillis();
        Envelope envelope = readEnvelopeFromDb();

        if (envelope != null) {
            long elapsedTimeMillis = System.currentTimeMillis() - startTime;

            AppLog.logInfo(TAG , "envelope fetched in " +  elapsedTimeMillis + " ms");
            subscriber.onSuccess(envelope);
        } else {
            subscriber.onError(new Exception("Envelope not downloaded"));
        }
    }

    /**
     * Looks up the row for the current envelope id in the user's database session and builds an
     * envelope from it. Returns null when there is no row or the read fails, which is logged. A
     * current envelope must be present in the view model.
     */
    private Envelope readEnvelopeFromDb() {
        try {
            UUID id = viewModel.getEnvelope().getID();
            UserDB db = UserDB.INSTANCE;
            EnvelopeModel model = EnvelopeModel.lookup(id, db.getDBSession(currentUser));
            if (model != null) {
                return EnvelopeModel.buildEnvelope(model, db.getDBSession(currentUser));
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "error reading envelope from db: " + viewModel.getEnvelope().getID(), e);
        }
        return null;
    }

    private void showLoading() {
         // Paired with hideLoading around database reads.
         progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An exception from resetting the sync state becomes onError instead of escaping the Single.
     */
    private void saveEnvelopeAsync(SingleSubscriber<? super Envelope> subscriber) {
        try {
            EnvelopeUtils2.resetSyncState(DSApplication.getInstance().getCurrentUser(), viewModel.getEnvelope());
            subscriber.onSuccess(null);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Two passes set the same icon, and the second overrides the first. Example: download 100 with
     * countTabs 3 shows downloaded, then error. Download 103 with countTabs 0 keeps the error
     * icon, since the default case clears only for download 0. A downloaded COMPLETED envelope
     * leaves the icon unchanged in the first pass.
     */
    private void updateDownloadIcon(){
        // download status: 100 downloaded, 101/102 in progress, 103/106 failed
        int downloadStatus = EnvelopeUtils2.downloadStatusOf(viewModel.getEnvelope());
        switch (downloadStatus){
            case 100:
                if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getStatus() != Envelope.Status.COMPLETED) {
                    showDownloadedIcon();
                }
                break;
            case 101:
            case 102:
                showDownloadingIconNow();
                break;
            case 103:
                showErrorIcon();
                break;
            case 106:
                showErrorIcon();
                break;
            default:
                setStatusIcon(null, View.GONE);
                break;
        }
        // sync status: 1/4 syncing, 2 synced, 3 failed
        switch (EnvelopeUtils2.countTabs(viewModel.getEnvelope())) {
            // Values 1 and 4 show the downloading icon whatever the download status.
            case 1:
            case 4:
                showDownloadingIconNow();
                break;
            case 2:
                // Value 2 shows the downloaded icon only for a downloaded envelope.
                if (downloadStatus == 100) {
                    showDownloadedIcon();
                }
                break;
            case 3:
                showErrorIcon();
                break;
            default:
                // Any other value hides the icon only when nothing is downloaded.
                if (downloadStatus == 0) {
                    setStatusIcon(null, View.GONE);
                }
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void showErrorIcon() {
        // Shared by download failures and the countTabs value 3.
        setStatusIcon(loadDrawable(R.drawable.ic_document_download_error_rounded), View.VISIBLE);
    }

    /**
     * A void rejected as invalid state still ends as a finished void for the host, with null as
     * the voided envelope.
     */
    private void onVoidAlreadyVoid() {
        Toast.makeText(
                        getActivity(), R.string.ManageDocuments_void_failure_already_void, Toast.LENGTH_SHORT)
                .show();
        getInterface().onVoidComplete();
        getInterface().onEnvelopeVoided(null);
    }

    /**
     * Called when the SDK reports signing done. The id joins the downloaded templates queue, the
     * cached envelope is cleared, the envelope is stamped with today's UTC date and marked for
     * sync, and status 1 is announced. The bridge then records the id and that signing is in
     * progress.
     */
    private void onEnvelopeSentAction(String envelopeId) {
        SyncQueues.INSTANCE.getDownloadedTemplates().add(envelopeId);
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null);
        if (viewModel.getEnvelope() != null) {
            viewModel.getEnvelope().setLastUpdated(DSUtil.getTodaysDateWithUTCTimeZone());
            EnvelopeUtils2.markForSync(currentUser, viewModel.getEnvelope());
            DSSyncWorker.notifySyncStatus(viewModel.getEnvelope(), viewModel.getEnvelope(), 1, false);
        }

        OfflineBridge bridge = OfflineBridge.INSTANCE;
        bridge.setEnvelopeId(envelopeId);
        bridge.setSigningInProgress(true);
    }

    /***
     * Downloads
     ***/

    @SuppressWarnings("deprecation")
    private void showDownloadedIcon() {
        // Shown for download status 100 unless the envelope is COMPLETED.
        setStatusIcon(loadDrawable(R.drawable.ic_document_downloaded_rounded), View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void showDownloadingIconNow() {
        // Shown for download 101 or 102, countTabs 1 or 4, and right after a download or correct
        // is queued.
        setStatusIcon(loadDrawable(R.drawable.ic_document_downloading_rounded), View.VISIBLE);
    }

    /**
     * Sends the current download status and id, with TAG as sender. envelopeStatusReceiver here
     * receives it too and rereads the envelope, so the screen redraws from the database. The
     * envelope must not be null.
     */
    private void broadcastStatusChange() {
        LocalBroadcastManager.getInstance(DSApplication.getInstance().getApplicationContext()).sendBroadcast(new Intent()
                        .setAction("com.dalvoza.ink.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE")
                        .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_STATE", viewModel.getEnvelope().getDownloadStatus())
                        .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID", viewModel.getEnvelope().getID())
                        .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SENDER", TAG));
    }

    /**
     * Runs on the main thread after prepareForSync. Clears the icon and needsRefresh, optionally
     * broadcasts, then either reloads (online through fetchWithProgress and loader 8, offline by
     * going back) or, when not reloading, closes the details if asked.
     */
    private void handleDeleteResult(
            boolean broadcast, boolean reload, boolean fromSentEnvelopes, boolean closeDetails) {
        setStatusIcon(null, View.GONE);
        needsRefresh = false;

        if (broadcast) {
            broadcastStatusChange();
        }

        if (getActivity() != null && reload) {
            invalidateOptionsMenu();
            if (DSApplication.getInstance().isConnected()) {
                fetchWithProgress(null, fromSentEnvelopes);
            } else {
                getActivity().onBackPressed();
            }
        } else if (getInterface() != null && closeDetails){
            getInterface().onDetailsClosed();
        }
    }

    /**
     * Same steps as handleDeleteResult, except that without a reload the details always close; it
     * is reached only from onSdkEnvelopeDeleted with closeDetails true.
     */
    private void onDownloadedEnvelopeDeleted(boolean broadcast, boolean reload, boolean fromSentEnvelopes) {
        setStatusIcon(null, View.GONE);
        needsRefresh = false;

        if (broadcast) {
            broadcastStatusChange();
        }

        if (getActivity() != null && reload) {
            invalidateOptionsMenu();
            if (DSApplication.getInstance().isConnected()) {
                fetchWithProgress(null, fromSentEnvelopes);
            } else {
                getActivity().onBackPressed();
            }
        } else if (getInterface() != null) {
            getInterface().onDetailsClosed();
        }
    }

    /**
     * Runs after the SDK delete. With closeDetails the local copy is prepared for sync in the
     * background and onDownloadedEnvelopeDeleted finishes; a thrown exception closes the details
     * at once. Without it both statuses are set to 0 in memory, the view model is told when
     * broadcast is asked, and the screen reloads or goes back.
     */
    private void onSdkEnvelopeDeleted(boolean reload, boolean fromSentEnvelopes, boolean broadcast, boolean closeDetails) {
        setStatusIcon(null, View.GONE);
        Integer noStatus = 0;
        needsRefresh = false;
        Envelope envelope = viewModel.getEnvelope();
        if (envelope != null) {
            if (closeDetails) {
                try {
                    EnvelopeUtils2.prepareEnvelopeForSync(currentUser, envelope, true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> onDownloadedEnvelopeDeleted(broadcast, reload, fromSentEnvelopes));
                } catch (Exception e) {
                    AppLog.logErrorThrowable(TAG, "error deleting downloaded envelope", e);
                    if (getInterface() != null) {
                        getInterface().onDetailsClosed();
                    }
                }
            } else {
                envelope.setDownloadStatus(noStatus);
                viewModel.getEnvelope().setSyncStatus(noStatus);
                if (broadcast) {
                    viewModel.notifyDownload(currentUser, viewModel.getEnvelope(), 0);
                }
                if (getActivity() != null && reload) {
                    invalidateOptionsMenu();
                    if (DSApplication.getInstance().isConnected()) {
                        fetchWithProgress(null, fromSentEnvelopes);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Removes the offline copy: through the SDK when its flag is on, otherwise by prepareForSync
     * in the background followed by handleDeleteResult. The four flags pass unchanged to whichever
     * path runs. An exception during setup closes the details only when closeDetails is true.
     */
    private void removeOfflineEnvelope(boolean reload, boolean fromSentEnvelopes, boolean broadcast, boolean closeDetails) {
        if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)) {
            deleteSdkCachedEnvelope(reload, fromSentEnvelopes, broadcast, closeDetails);
        } else {
            try {
                EnvelopeUtils2.prepareForSync(currentUser, viewModel.getEnvelope())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> handleDeleteResult(broadcast, reload, fromSentEnvelopes, closeDetails));
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "error deleting downloaded envelope", e);
                if (getInterface() != null && closeDetails) {
                    getInterface().onDetailsClosed();
                }
            }
        }
    }

    /**
     * With no envelope an empty id string is sent. Success and error both continue into
     * onSdkEnvelopeDeleted, so the screen updates even when the SDK could not delete; only success
     * removes the id from the sync queue and tracks the deletion.
     */
    private void deleteSdkCachedEnvelope(boolean reload, boolean fromSentEnvelopes, boolean broadcast, boolean closeDetails) {
        try {
            Envelope envelope = viewModel.getEnvelope();
            final String envelopeIdString = envelope != null ? envelope.getID().toString() : "";
            DocuSign.getInstance().getEnvelopeDelegate().deleteCachedEnvelope(envelopeIdString,
                    new DSDeleteCachedEnvelopeListener() {
                        @Override
                        public void onSuccess(String deletedEnvelopeId) {
                            AppLog.logDebug(TAG, "Envelope deleted from SDK: " + deletedEnvelopeId);
                            SyncQueues.INSTANCE.getEnvelopeIds().remove(envelopeIdString);
                            eventBus.track(new SigningEvent.OnDocumentDeleted(new OfflineInfo(envelopeIdString, null, null)));
                            onSdkEnvelopeDeleted(reload, fromSentEnvelopes, broadcast, closeDetails);
                        }

                        @Override
                        public void onError(DSEnvelopeException exception) {
                            onSdkEnvelopeDeleted(reload, fromSentEnvelopes, broadcast, closeDetails);
                            AppLog.logDebug(TAG, "Envelope deletion from SDK failed" + exception.getMessage());
                        }
                    });
        } catch (Exception e) {
            AppLog.logDebug(TAG, "Envelope deletion from SDK failed" + e.getMessage());
        }
    }

    /**
     * When the token has expired it broadcasts ACTION_RELOGIN and returns true so the caller
     * stops. A detached fragment always gets false.
     */
    private boolean isAccessTokenExpired() {
        if (getActivity() != null && viewModel.isAccessTokenExpired()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN"));
            return true;
        }
        return false;
    }

    /**
     * Loader 6 reads who holds the edit lock, using its own callbacks rather than case 6 of
     * getLoaderCallbacks. If this Android app holds it, a draft reopens through loader 0 and
     * anything else enters the correct flow; another holder shows the locked dialog while added.
     * NOT_LOCKED reloads through loader 8; other errors toast when connected.
     */
    private void loadEnvelopeLock() {
        if (!isLoaderManagerAvailable()) {
            return;
        }

        // The inline bar is used here rather than a loader dialog; it is hidden when the lock
        // arrives.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        getActivity()
                .getSupportLoaderManager()
                .restartLoader(
                        6,
                        null,
                        new EnvelopeLockManager.GetEnvelopeLock(viewModel.getEnvelope(), currentUser, false) {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<EnvelopeLock>> loader, ChainResult<EnvelopeLock> result) {
                                try {
                                    envelopeLock = new TempEnvelopeLock(result.get());
                                    progressBar.setVisibility(View.GONE);
                                    // The holder name is compared with the exact string Android,
                                    // case-sensitive.
                                    if (envelopeLock.getLockedByApp().equals("Android")) {
                                        if( viewModel.getEnvelope().getStatus() == Envelope.Status.CREATED){
                                            startOrResumeLoader(0);
                                        }
                                        else{
                                            openCorrectFlow();
                                        }
                                    }
                                    else if(isAdded()) {
                                        showDocumentLockedDialog(envelopeLock.getLockedByApp());
                                    }
                                } catch (ChainLoaderException e) {
                                    AppLog.logError(TAG, "envelope lock exception: " + e.getMessage());
                                    if (e instanceof RESTException
                                            && ((RESTException) e).getErrorCode()
                                                    .equals(RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_NOT_LOCKED)) {
                                        // the envelope is not locked, reload it
                                        fetchEnvelopeCallback(null);
                                    } else if (DSApplication.getInstance().isConnectedThrowToast()) {
                                        ViewUtils.showResToast(
                                                DSApplication.getInstance(), R.string.Correct_Error_Acquire_Lock);
                                    }
                                } finally {
                                    if (isLoaderManagerAvailable()) {
                                        getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                                    }
                                }
                            }
                        });
    }

    private void openCorrectFlow() {
        // The correct flow receives, through the application envelope cache, a copy with an empty
        // document list, status CORRECT and the held lock; the pending envelope in the cache is
        // cleared.
        Envelope envelope = new TempEnvelope(viewModel.getEnvelope());
        envelope.setDocuments(new ArrayList<>());
        envelope.setStatus(Envelope.Status.CORRECT);
        envelope.setEnvelopeLock(envelopeLock);
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelope);
        DSApplication.getInstance().getEnvelopeCache().setPendingEnvelope(null);
        if (getActivity() != null) {
            startActivity(DSUtil.getSendingFlowCorrectIntent(getActivity())
                    .setAction("BuildEnvelopeActivity.LoadEnvelope"));
        }
    }

    /**
     * Fills the footer: date line, status text, icon, button text and the action name kept in the
     * view model. A countTabs value of 3 shows the retry state; otherwise the envelope status
     * picks the branch. correctAllowed is recomputed at the end.
     */
    private void updateStatusSection() {
        String metadataText = null;
        String actionText = null;
        String statusText = null;
        int iconRes;
        boolean isActionButtonHidden = false;

        // Button visibility is settled first; the branches below may then hide the whole footer.
        updateFooterVisibility();

        TextView subtext = footerLayout.findViewById(R.id.toolbar_subtitle);
        subtext.setVisibility(View.GONE);
        // The retry state is chosen before the envelope status is looked at.
        int countTabs = EnvelopeUtils2.countTabs(viewModel.getEnvelope());
        if (countTabs == 3) {
            metadataText =
                    String.format(
                            getString(R.string.ManageDocuments_FailedToSync),
                            DSUtil.getDateFormat(viewModel.getEnvelope().getSent()));
            statusText =
                    getString(
                            R.string.Documents_Problem_Syncing,
                            getResources().getQuantityString(R.plurals.Documents_Plural, 1));
            toolbarStatus.setMaxLines(1);
            actionText = getString(R.string.General_Retry);
            // The stored action name is a fixed English string, separate from the localized button
            // text.
            viewModel.setAction("Retry");
            actionButton.setEnabled(true);
            footerLayout.setVisibility(View.VISIBLE);
            subtext.setVisibility(View.VISIBLE);
            subtext.setText(getString(R.string.Documents_Please_Retry_Syncing));
            iconRes = R.drawable.ic_failed_sync;
        } else {
            Envelope.Status status = viewModel.getEnvelope().getStatus();

            // A missing status is treated as SENT and falls into the default branch.
            if (status == null) {
                status = Envelope.Status.SENT;
            }
            switch (status) {
                case COMPLETED:
                    metadataText =
                            String.format(
                                    getString(R.string.ManageDocuments_Completed),
                                    DSUtil.getDateFormat(viewModel.getEnvelope().getCompleted()));
                    statusText = getString(R.string.Common_Completed);
                    actionText = getString(R.string.Settings_share);
                    viewModel.setAction("Share");

                    // Share stays hidden for a user who still has a recipient awaiting
                    // notarization or who is a witness.
                    isActionButtonHidden =
                            viewModel.getEnvelope().getRecipientToBeNotarizedForUser(currentUser) != null
                                    || viewModel.getEnvelope().isUserIsWitness(currentUser);

                    footerLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setFocusable(true);
                    iconRes = R.drawable.ic_completed;
                    break;
                case CREATED:
                    metadataText =
                            String.format(
                                    getString(R.string.ManageDocuments_Created),
                                    DSUtil.getDateFormat(viewModel.getEnvelope().getCreated()));
                    statusText = getString(R.string.ManageDocuments_draft);
                    actionText = getString(R.string.Documents_Resume);
                    viewModel.setAction("Resume");
                    // Resume is hidden while an advanced routing recipient is pending.
                    if (viewModel.getEnvelope().containsPendingAdvancedRoutingRecipient()) {
                        actionButton.setVisibility(View.GONE);
                    } else {
                        actionButton.setVisibility(View.VISIBLE);
                    }
                    iconRes = R.drawable.ic_draft;
                    break;
                // Three end states share the Delete action name with the button hidden. A VOIDED
                // envelope without a void date sets no metadata, so the previous date line stays;
                // AUTHFAILED uses the last-updated date with the canceled wording.
                case DECLINED:
                case VOIDED:
                case AUTHFAILED:
                    if (status.equals(Envelope.Status.DECLINED)) {
                        metadataText =
                                String.format(
                                        getString(R.string.ManageDocuments_Canceled),
                                        DSUtil.getDateFormat(viewModel.getEnvelope().getDeclined()));
                        statusText = getString(R.string.Documents_Canceled_Details);
                    } else if (status.equals(Envelope.Status.VOIDED)) {
                        if (viewModel.getEnvelope().getVoided() != null) {
                            metadataText =
                                    String.format(
                                            getString(R.string.ManageDocuments_Voided),
                                            DSUtil.getDateFormat(viewModel.getEnvelope().getVoided()));
                        } else {
                            metadataText = null;
                        }

                        statusText = getString(R.string.Documents_Voided);
                    } else {
                        metadataText =
                                String.format(
                                        getString(R.string.ManageDocuments_Canceled),
                                        DSUtil.getDateFormat(viewModel.getEnvelope().getLastUpdated()));
                        statusText = getString(R.string.Documents_Canceled_Details);
                    }
                    actionText = getString(R.string.General_Delete);
                    viewModel.setAction("Delete");
                    actionButton.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.VISIBLE);
                    iconRes = R.drawable.ic_block;
                    break;
                // Every in-progress status. isActionButtonHidden starts true, so a branch that
                // never clears it keeps the button hidden.
                default:
                    Folder.SearchType searchType = viewModel.getEnvelope().getFolderSearchType(currentUser);
                    actionButton.setVisibility(View.VISIBLE);
                    // hidden unless a branch below shows it
                    isActionButtonHidden = true;
                    // For a user who can sign or view, checks run in order: payment failure,
                    // failed SBS authentication, failed SMS authentication, hosted signing,
                    // viewing, in-person signer in the current routing order, then manage or sign.
                    // The first match wins.
                    if (viewModel.getEnvelope().canSignWithUser(currentUser)
                            || viewModel.getEnvelope().canViewWithUser(currentUser)) {
                        // see if we need to show payment for the user or not
                        if (viewModel.getEnvelope().hasPaymentFailure(currentUser)) {
                            statusText = getString(R.string.ManageDocuments_update_payment);
                            actionText = getString(R.string.Payments_PayVerb);
                            viewModel.setAction("Pay");
                            isActionButtonHidden = false;
                            iconRes = R.drawable.ic_clock;
                        } else if (viewModel.getEnvelope().hasSBSAuthFailedForCurrentUser(currentUser)) {
                            statusText = getString(R.string.Recipients_authentication_failed);
                            actionText = getString(R.string.ManageDocuments_remind);
                            // Only the sender sees the resend button.
                            viewModel.setAction("Resend");
                            // only the sender can resend
                            isActionButtonHidden = !viewModel.getEnvelope().isUserIsSender(currentUser);

                            iconRes = R.drawable.ic_status_error;
                        } else if (viewModel.getEnvelope().hasSMSAuthFailedForCurrentUser(currentUser)) {
                            // This branch sets no action name, so the view model keeps the name
                            // from an earlier draw; the button text depends on sender, hosted
                            // signing or signer.
                            statusText = getString(R.string.Recipients_delivery_failure);
                            actionText =
                                    viewModel.getEnvelope().isUserIsSender(currentUser)
                                            ? getString(R.string.ManageDocuments_remind)
                                            : (searchType == Folder.SearchType.HOSTED_SIGNING)
                                                    ? getString(R.string.Documents_HostSigning)
                                                    : getString(R.string.Common_Action_Sign);
                            isActionButtonHidden = false;
                            iconRes = R.drawable.ic_block;
                        } else if (searchType == Folder.SearchType.HOSTED_SIGNING) {
                            // In a notary-unavailable state where the user is not an in-person
                            // signer in the given routing order: Notarize when something awaits
                            // notarization for the user, else the default notary text with Sign
                            // and the button left hidden.
                            if (viewModel.getEnvelope().showNotaryUnavailableSnackbar(currentUser)
                                    && !viewModel.getEnvelope().isUserIPSSignerInGivenRO(currentUser)) {
                                if (viewModel.getEnvelope().getRecipientToBeNotarizedForUser(currentUser) != null) {
                                    statusText = getString(R.string.Documents_NeedToNotarize);
                                    actionText = getString(R.string.Documents_Notarize);
                                    viewModel.setAction("Notarize");
                                    isActionButtonHidden = false;
                                } else {
                                    statusText =
                                            getString(R.string.Recipients_notary_doc_details_status_default);
                                    actionText = getString(R.string.Common_Action_Sign);
                                    viewModel.setAction("Sign");
                                }
                            } else {
                                statusText = getString(R.string.Documents_HostedSigning);
                                actionText = getString(R.string.Documents_HostSigning);
                                viewModel.setAction("Host Signing");
                                isActionButtonHidden = false;
                            }
                            iconRes = R.drawable.ic_hosted_sign;
                        } else if (viewModel.getEnvelope().canViewWithUser(currentUser)) {
                            statusText = getString(R.string.ManageDocuments_need_to_view);
                            actionText = getString(R.string.Common_Action_View);
                            viewModel.setAction("View");
                            iconRes = R.drawable.ic_sign;
                            isActionButtonHidden = false;
                        } else if (viewModel.getEnvelope().isUserIPSinSameRO(
                                currentUser, viewModel.getEnvelope().getCurrentRoutingOrder())) {
                            statusText = getString(R.string.Documents_HostedSigning);
                            actionText = getString(R.string.Documents_HostSigning);
                            viewModel.setAction("Host Signing");
                            isActionButtonHidden = false;
                            iconRes = R.drawable.ic_hosted_sign;
                        } else {
                            // Special recipients of an in-process envelope manage it; everyone
                            // else signs.
                            if (viewModel.getEnvelope().isInProcess()
                                    && (viewModel.getEnvelope().isSpecialRecipient(currentUser))) {
                                statusText = getString(R.string.ManageDocuments_need_to_manage);
                                actionText = getString(R.string.ManageDocuments_manage);
                                viewModel.setAction("Manage");
                            } else {
                                statusText = getString(R.string.Recipients_need_to_sign);
                                actionText = getString(R.string.Common_Action_Sign);
                                viewModel.setAction("Sign");
                            }
                            iconRes = R.drawable.ic_sign;
                            isActionButtonHidden = false;
                        }
                    } else if (viewModel.getEnvelope().hasSBSAuthFailed() && viewModel.getEnvelope().isUserIsSender(currentUser)) {
                        // Users who can neither sign nor view: the sender gets Resend after failed
                        // SBS or SMS authentication; anyone else the waiting state.
                        statusText = getString(R.string.Recipients_authentication_failed);
                        actionText = getString(R.string.ManageDocuments_remind);
                        viewModel.setAction("Resend");
                        isActionButtonHidden = false;
                        iconRes = R.drawable.ic_status_error;
                    } else if (viewModel.getEnvelope().hasSMSAuthFailed() && viewModel.getEnvelope().isUserIsSender(currentUser)) {
                        statusText = getString(R.string.Recipients_delivery_failure);
                        actionText = getString(R.string.ManageDocuments_remind);
                        viewModel.setAction("Resend");
                        isActionButtonHidden = false;
                        iconRes = R.drawable.ic_block;
                    } else {
                        statusText = getString(R.string.Documents_WaitingForOthers);
                        actionText = getString(R.string.ManageDocuments_remind);
                        viewModel.setAction("Resend");
                        // A waiting envelope has nothing to keep offline unless it was downloaded.
                        // Otherwise its download status is reset to 0. The icon is redrawn.
                        if (EnvelopeUtils2.downloadStatusOf(viewModel.getEnvelope()) != 100) {
                            // Example: download status 103 becomes 0 here and updateDownloadIcon
                            // then hides the error icon unless countTabs says otherwise.
                            viewModel.getEnvelope().setDownloadStatus(0);
                        }
                        updateDownloadIcon();
                        // Only the sender keeps the footer for a waiting envelope; it is also
                        // hidden offline when countTabs is 0 and the envelope is downloaded.
                        if(!viewModel.getEnvelope().isUserIsSender(currentUser)) {
                            footerLayout.setVisibility(View.GONE);
                        }
                        if (!DSApplication.getInstance().isConnected() && EnvelopeUtils2.countTabs(viewModel.getEnvelope()) == 0 && EnvelopeUtils2.downloadStatusOf(viewModel.getEnvelope()) == 100) {

                            footerLayout.setVisibility(View.GONE);
                        }
                        isActionButtonHidden = false;
                        iconRes = R.drawable.ic_clock;
                    }

                    // Every in-progress branch shows the sent date.
                    metadataText =
                            String.format(
                                    getString(R.string.ManageDocuments_Sent),
                                    DSUtil.getDateFormat(viewModel.getEnvelope().getSent()));

                    break;
            }
        }

        if (metadataText != null) {
            sentDateText.setText(metadataText);
        }

        // iconRes is assigned on every path, so the compiler accepts it here without a default.
        toolbarIcon.setImageResource(iconRes);
        toolbarStatus.setText(statusText);
        actionButton.setText(actionText);
        // A hidden button stays GONE until a later draw passes through the COMPLETED, CREATED or
        // default branch, which set the visibility again.
        if (isActionButtonHidden) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(actionText);
        }

        // Recomputed on every draw so the correct button and the void menu choice follow
        // preference and envelope changes.
        correctAllowed = canCorrect(viewModel.getEnvelope(), currentUser);
    }

    /**
     * Adapter for the Kotlin tap listener; handleActionClick's result is ignored and null is
     * returned for Unit.
     */
    private Unit onActionButtonClick(View view) {
        handleActionClick();
        return null;
    }

    /**
     * *********** Recipients
     *
     * @param recipients
     */
    private void populateRecipientList(List<? extends Recipient> recipients) {
        // Rebuilds all recipient rows in RecipientOrderComparator order: name, email or phone by
        // delivery channel, status text with date, icons, payment summary, and special cases for
        // failed signature providers, advanced routing and witnesses. It also sets the shared
        // email message and reason sections while iterating. A null or empty list only shows the
        // empty text and leaves existing rows.
        if(recipients == null || recipients.isEmpty()){
            emptyText.setVisibility(View.VISIBLE);
            return;
        }

        // Needs an activity for inflation, colors and resources.
        if (getActivity() == null) {
            return;
        }

        // Old rows are removed so a redraw does not duplicate them.
        recipientListLayout.removeAllViews();

        // Sort the recipients; this needs to be done regardless of sent or draft status.
        sortedRecipients = new ArrayList<>(recipients);
        // The copy is sorted, so the caller's list keeps its order; the sorted copy is kept in
        // sortedRecipients.
        Collections.sort(sortedRecipients, new RecipientOrderComparator(viewModel.getEnvelope()));

        boolean hasNotary = false;
        for (int r = 0; r < sortedRecipients.size(); r++) {
            // Inflate recipient row.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View recipientRow =
                    inflater.inflate(
                            R.layout.manage_documents_details_recipient_list_item,
                            recipientListLayout,
                            false);

            TextView recipientName =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_name);
            TextView recipientEmail =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_email);
            TextView mobileNumberText =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_phone_number);
            TextView signedOfflineStatus =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_signed_offline_status);
            final TextView recipientStatus =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_statusAndDate);
            ImageView recipientStatusImage =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_status_icon);
            ImageView photo =
                    recipientRow.findViewById(R.id.doc_details_recipient_list_item_icon);
            TextView photoInitials =
                    recipientRow.findViewById(R.id.doc_details_recipient_initials);

            TextView paymentDetails =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_paymentDetails);
            ImageView paymentDetailsIcon =
                    recipientRow.findViewById(
                            R.id.doc_details_recipient_list_item_paymentDetails_icon);

            final Recipient recipient = sortedRecipients.get(r);

            // Recipients completed offline show an extra status line.
            signedOfflineStatus.setVisibility(
                    EnvelopeUtils2.isOfflineCompleted(recipient) ? View.VISIBLE: View.GONE);

            // Signing group recipients show the group name, except in-person signers, who show
            // their own name.
            if (recipient.getSigningGroupUsers() != null && !recipient.getSigningGroupUsers().isEmpty()) {
                if (recipient.getType() == Recipient.Type.InPersonSigner) {
                    recipientName.setText(recipient.getName());
                } else {
                    recipientName.setText(recipient.getSigningGroupName());
                }
            } else {
                recipientName.setText(recipient.getName());
            }

            photoInitials.setText(recipient.getInitials());


            // Initial colors cycle by row index. Example: with 6 colors, row 7 uses 7 % 6 = 1.
            List<Integer> colorList = ViewUtils.getDefaultInitialsColors(getContext());
            int colorValue;
            if (r > colorList.size() - 1) {
                colorValue = r % colorList.size();
            } else {
                colorValue = r;
            }

            ViewUtils.setInitialsBackground(photoInitials,  colorList.get(colorValue), recipient.getInitials(), recipient.getName());

            // The email column shows the ARR label, the signing group label with an info icon for
            // created, sent or delivered members of a non-voided envelope, host details for
            // in-person signers, or the email or phone of other recipients.
            if (recipient.isAdvancedRoutingRecipient()) {
                recipientEmail.setText(R.string.Recipients_ARRLabel);
            } else if ((recipient.getSigningGroupUsers() != null) && (!recipient.getSigningGroupUsers().isEmpty())) {
                recipientEmail.setText(R.string.Templates_signing_group);

                if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getStatus() != Envelope.Status.VOIDED) {
                    if ((recipient.getStatus() == Recipient.Status.CREATED)
                            || (recipient.getStatus() == Recipient.Status.SENT)
                            || (recipient.getStatus() == Recipient.Status.DELIVERED)) {
                        recipientStatusImage.setImageResource(R.drawable.ic_info);
                        recipientStatusImage.setVisibility(View.VISIBLE);
                        recipientStatusImage.setOnClickListener(view -> onRecipientInfoClick(recipient, view));
                    }
                }
            } else if (recipient.getType() == Recipient.Type.InPersonSigner) {
                // A notary in-person signer row shows the notary host's name and email instead of
                // the signer's.
                if (recipient.getInPersonSigningType() == Recipient.IPSType.NOTARY) {
                    recipientName.setText(recipient.getHostName());
                    recipientEmail.setText(recipient.getHostEmail());
                } else {
                    recipientEmail.setText(
                            String.format(getString(R.string.Recipients_hosted_by), recipient.getHostName()));
                }
            } else {
                // Trimmed copies are compared below to find the current user's own row for the
                // profile photo.
                String email = recipient.getEmail() != null ? recipient.getEmail().trim() : "";
                String userEmail = currentUser != null && currentUser.getEmail() != null
                        ? currentUser.getEmail().trim(): "";
                recipientEmail.setText(recipient.getEmail());

                UiUtils.setVisibleOrGone(mobileNumberText, false);
                String deliveryChannel = recipient.getDeliveryMethod();

                if (deliveryChannel != null) {

                    // SMS and WhatsApp recipients show only their formatted phone number. Others
                    // show the email and, when one is present, a phone number, preferring the
                    // secondary SMS number.
                    if(deliveryChannel.equalsIgnoreCase(DeliveryChannel.SMS.getValue()) || deliveryChannel.equalsIgnoreCase(DeliveryChannel.WHATSAPP.getValue())){
                        UiUtils.setVisibleOrGone(recipientEmail, false);
                        UiUtils.setVisibleOrGone(mobileNumberText, true);
                        RecipientPhoneNumber phoneNumber = recipient.getPhoneNumber();
                        if(phoneNumber != null) {
                            phoneNumber = new RecipientPhoneNumber(phoneNumber.getCountryCode(), phoneNumber.getNumber());
                            mobileNumberText.setText(RecipientPhoneUtils.formatPhoneNumber(phoneNumber, requireContext(), true));
                        }
                    } else {
                        UiUtils.setVisibleOrGone(recipientEmail, true);
                        if (recipient.getSecondaryDeliveryMethodSMSPhoneNumber() != null || recipient.getPhoneNumber() != null) {
                            RecipientPhoneNumber phoneNumber = recipient.getSecondaryDeliveryMethodSMSPhoneNumber();
                            if (phoneNumber == null) {
                                phoneNumber = recipient.getPhoneNumber();
                            }
                            UiUtils.setVisibleOrGone(mobileNumberText, true);
                            if(phoneNumber != null) {
                                mobileNumberText.setText(RecipientPhoneUtils.formatPhoneNumber(phoneNumber, requireContext(), true));
                            }
                        }
                    }

                } else {
                    // Without a delivery channel the email is shown only when non-empty. Inside
                    // the next check at least one of the two numbers is non-null, so phoneNumber
                    // is always set before formatting.
                    UiUtils.setVisibleOrGone(recipientEmail, !email.isEmpty());
                    recipientEmail.setText(email);
                    if (recipient.getSecondaryDeliveryMethodSMSPhoneNumber() != null || recipient.getPhoneNumber() != null) {
                        RecipientPhoneNumber phoneNumber = recipient.getSecondaryDeliveryMethodSMSPhoneNumber();
                        if (phoneNumber == null) {
                            phoneNumber = recipient.getPhoneNumber();
                        }
                        UiUtils.setVisibleOrGone(mobileNumberText, true);
                        mobileNumberText.setText(RecipientPhoneUtils.formatPhoneNumber(phoneNumber, requireContext(), true));
                    }
                }

                // The current user's own row shows the cached profile image, or initials when none
                // is cached.
                if (photo != null && email.equals(userEmail)) {
                    if (DSApplication.getInstance().getProfileImage() != null) {
                        photo.setImageBitmap(DSApplication.getInstance().getProfileImage());
                    } else {
                        photoInitials.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (!hasNotary
                    && recipient.isInProcess()
                    && (recipient.getType() == Recipient.Type.InPersonSigner
                            || recipient.getType() == Recipient.Type.Signer)) {
                hasNotary = true;
            }

            // In a voided envelope every row shows the void date with "at" or "on" by the pair's
            // flag, then notary or block status. Without a void date the status text is left as
            // inflated.
            if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getStatus() == Envelope.Status.VOIDED) {
                if (viewModel.getEnvelope().getVoided() != null) {
                    Pair<Boolean, CharSequence> voidedData =
                            DSUtil.getDateFormatWithPair(viewModel.getEnvelope().getVoided());
                    recipientStatus.setText(
                            voidedData.first
                                    ? String.format(
                                            getString(R.string.Envelope_voided_at), voidedData.second)
                                    : String.format(
                                            getString(R.string.Envelope_voided_on), voidedData.second));
                }

                setNotaryStatus(recipient, recipientStatusImage, recipientStatus);

            } else {
                // Otherwise the status text from getRecipientStatusText is followed by a space and
                // the date text when a date exists.
                Pair<Boolean, CharSequence> data = getRecipientDateInfo(recipient);
                String recipientInfo =
                        (data != null && data.second != null)
                                ? getRecipientStatusText(recipient, data.first) + " " + data.second.toString()
                                : getRecipientStatusText(recipient, null);
                recipientStatus.setText(recipientInfo);
            }

            // Set on every row with the same result, since it depends only on the envelope.
            if (viewModel.getEnvelope() != null) {
                String content = viewModel.getEnvelope().getEmailBlurb();
                if (content != null && !content.isBlank()) {
                    emailMessageLayout.setVisibility(View.VISIBLE);
                    emailMessageText.setText(viewModel.getEnvelope().getEmailBlurb());
                } else {
                    emailMessageLayout.setVisibility(View.GONE);
                }
            }

            // Envelope has been voided.
            if ((viewModel.getEnvelope() != null) && (viewModel.getEnvelope().getStatus() == Envelope.Status.VOIDED)) {
                // Voided rows get the block icon and the error color; the reason section shows the
                // void reason when there is one.
                recipientStatusImage.setImageResource(R.drawable.ic_block);
                recipientStatusImage.setVisibility(View.VISIBLE);

                recipientStatus.setTextColor(
                        ContextCompat.
                                getColor(getActivity(), R.color.font_error_color));

                if (TextUtils.isEmpty(viewModel.getEnvelope().getVoidedReason())) {
                    reasonLayout.setVisibility(View.GONE);
                } else {
                    // Show a reason section.
                    reasonTitleText.setText(getString(R.string.Documents_VoidReason));
                    reasonText.setText(viewModel.getEnvelope().getVoidedReason());
                    reasonLayout.setVisibility(View.VISIBLE);
                }
            }

            // Recipient has not signed yet
            else if ((recipient.getStatus() != Recipient.Status.SIGNED)
                    && (recipient.getStatus() != Recipient.Status.COMPLETED)) {
                // Display InProcess Payment
                if (recipient.isInProcess() && recipient.isCreatedByPaymentFailure()) {
                    // Not yet signed: an in-process payment-failure recipient gets the error icon,
                    // and a declined one shows its decline reason and notary or block status.
                    // Other pending rows keep the icon as inflated.
                    recipientStatusImage.setImageResource(R.drawable.ic_status_error);
                    recipientStatusImage.setVisibility(View.VISIBLE);
                } else if (recipient.getStatus() == Recipient.Status.DECLINED) {

                    if (TextUtils.isEmpty(recipient.getDeclinedReason())) {
                        reasonLayout.setVisibility(View.GONE);
                    } else {
                        reasonLayout.setVisibility(View.VISIBLE);
                        reasonText.setText(recipient.getDeclinedReason());
                    }
                    recipientStatusImage.setVisibility(View.VISIBLE);
                    setNotaryStatus(recipient, recipientStatusImage, recipientStatus);
                }
            }
            // Recipient has signed or completed
            else {
                // Signed or completed rows show the status icon; an OpenTrust recipient gets its
                // drawable set by a numeric resource id.
                recipientStatusImage.setVisibility(View.VISIBLE);
                if (isOpenTrustRecipient(recipient)) {
                    recipientStatusImage.setImageResource(2131231423);
                }
            }

            // Payments Recipient
            if ((viewModel.getEnvelope().getSenderEmail() != null && currentUser != null
                            && viewModel.getEnvelope().getSenderEmail().equalsIgnoreCase(currentUser.getEmail()))
                    || (recipient.getEmail() != null && currentUser != null
                            && recipient.getEmail().equalsIgnoreCase(currentUser.getEmail()))
                    || recipient.getType() == Recipient.Type.InPersonSigner) {
                // Payment details are shown only to the sender, to the recipient themselves
                // (emails compared ignoring case) or for in-person signers, and only when the
                // recipient has payments.
                if (recipient.getPayments() != null
                        && !recipient.getPayments().isEmpty()) {
                    Map<String, Float> pendingPayments = new HashMap<>();
                    Map<String, Float> fullPayments = new HashMap<>();
                    Map<String, Float> authPayments = new HashMap<>();
                    boolean hasDue = false;
                    boolean hasPaymentCaptureFailed = false;
                    boolean hasSkipped = false;
                    StringBuilder chargeIds = new StringBuilder();
                    // Totals are summed per currency code into authorized, paid and pending maps;
                    // capture failures and skipped payments only set flags. Example: two pending
                    // USD payments of 10 and 5 give pendingPayments {USD=15}.
                    for (Payment p : recipient.getPayments()) {
                        if (p.getStatus() != null && p.getStatus().equals(Payment.PaymentStatus.PAYMENT_SKIPPED)) {
                            hasSkipped = true;
                        }
                        // Each charge id starts a new line, prefixed by the gateway display name
                        // when one is set.
                        if (p.getChargeId() != null) {
                            chargeIds.append("\n");
                            if (p.getGatewayDisplayName() != null && p.getGatewayDisplayName().length() > 0) {
                                chargeIds.append(p.getGatewayDisplayName());
                                chargeIds.append(" ");
                            }
                            chargeIds.append(p.getChargeId());
                        }

                        if (Payment.PaymentStatus.AUTH_COMPLETE.equals(p.getStatus())) {
                            if (authPayments.containsKey(p.getCurrencyCode())) {
                                authPayments.put(p.getCurrencyCode(), authPayments.get(p.getCurrencyCode()) + p.getAmountTotal());
                            } else {
                                authPayments.put(p.getCurrencyCode(), p.getAmountTotal());
                            }
                        } else if (Payment.PaymentStatus.PAYMENT_COMPLETE.equals(p.getStatus())) {
                            if (fullPayments.containsKey(p.getCurrencyCode())) {
                                fullPayments.put(p.getCurrencyCode(), fullPayments.get(p.getCurrencyCode()) + p.getAmountTotal());
                            } else {
                                fullPayments.put(p.getCurrencyCode(), p.getAmountTotal());
                            }
                        } else if (Payment.PaymentStatus.PAYMENT_CAPTURE_FAILED.equals(p.getStatus())) {
                            hasPaymentCaptureFailed = true;
                        } else {
                            // Any status other than authorized, paid or capture failed counts as
                            // pending.
                            if (!hasDue && p.getAmountTotal() > 0) {
                                hasDue = true;
                            }
                            if (pendingPayments.containsKey(p.getCurrencyCode())) {
                                pendingPayments.put(p.getCurrencyCode(), pendingPayments.get(p.getCurrencyCode()) + p.getAmountTotal());
                            } else {
                                pendingPayments.put(p.getCurrencyCode(), p.getAmountTotal());
                            }
                        }
                    }

                    StringBuilder paymentStatus = new StringBuilder();

                    if (!pendingPayments.isEmpty()) {
                        int count = 1;

                        // Pending text: payment-failure recipients need to pay each amount,
                        // otherwise a skipped payment replaces the list, else each amount reads as
                        // included. A zero or negative total fills the string with an empty
                        // amount.
                        if (recipient.isCreatedByPaymentFailure()) {
                            for (Map.Entry<String, Float> pendingPayment : pendingPayments.entrySet()) {
                                if (pendingPayment.getValue() > 0) {
                                    paymentStatus.append(getString(R.string.Payments_NeedsToPay,
                                            CurrencyFormatter.formatCurrency(pendingPayment.getKey(),
                                                    pendingPayment.getValue(), true, getActivity().getResources().getConfiguration().locale)));
                                } else {
                                    paymentStatus.append(getString(R.string.Payments_NeedsToPay,
                                            ""));
                                }

                                // count puts a newline between entries but not after the last; the
                                // pending, authorized and paid sections are appended without a
                                // separator between them.
                                if (count < pendingPayments.size()) {
                                    count++;
                                    paymentStatus.append("\n");
                                }
                            }
                        } else if (hasSkipped) {
                            paymentStatus.append(getString(R.string.Payments_Skipped));
                        } else {
                            for (Map.Entry<String, Float> pendingPayment : pendingPayments.entrySet()) {
                                if (pendingPayment.getValue() > 0) {
                                    paymentStatus.append(getString(R.string.Payments_IncludesPayment,
                                            CurrencyFormatter.formatCurrency(pendingPayment.getKey(),
                                                    pendingPayment.getValue(), true, getActivity().getResources().getConfiguration().locale)));
                                } else {
                                    paymentStatus.append(getString(R.string.Payments_IncludesPayment,
                                            ""));
                                }

                                if (count < pendingPayments.size()) {
                                    count++;
                                    paymentStatus.append("\n");
                                }
                            }
                        }

                    }

                    if (!authPayments.isEmpty()) {
                        int count = 1;

                        // Authorized amounts use the same per-currency formatting with the row's
                        // locale.
                        for (Map.Entry<String, Float> authPayment : authPayments.entrySet()) {
                            if (authPayment.getValue() > 0) {
                                paymentStatus.append(getString(R.string.Payments_HasAuthorizedWithAmount,
                                        CurrencyFormatter.formatCurrency(authPayment.getKey(),
                                                authPayment.getValue(), true, getActivity().getResources().getConfiguration().locale)));
                            } else {
                                paymentStatus.append(getString(R.string.Payments_HasAuthorizedWithAmount,
                                        ""));
                            }
                            if (count < authPayments.size()) {
                                count++;
                                paymentStatus.append("\n");
                            }
                        }
                    }

                    if (!fullPayments.isEmpty()) {
                        int count = 1;

                        // Paid amounts follow the authorized ones in the same text.
                        for (Map.Entry<String, Float> paidPayment : fullPayments.entrySet()) {
                            if (paidPayment.getValue() > 0) {
                                paymentStatus.append(getString(R.string.Payments_HasPaidWithAmount,
                                        CurrencyFormatter.formatCurrency(paidPayment.getKey(),
                                                paidPayment.getValue(), true, getActivity().getResources().getConfiguration().locale)));
                            } else {
                                paymentStatus.append(getString(R.string.Payments_HasPaidWithAmount,
                                        ""));
                            }

                            if (count < fullPayments.size()) {
                                count++;
                                paymentStatus.append("\n");
                            }
                        }
                    }

                    // A capture failure appends the failure text, hides the payment icon and
                    // colors the details red.
                    if (hasPaymentCaptureFailed) {
                        paymentStatus.append(getString(R.string.Payments_Failure));

                        paymentDetailsIcon.setVisibility(View.GONE);
                        paymentDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.ds_error));
                    }

                    // Add the charge Ids
                    paymentStatus.append(chargeIds.toString());

                    // Charge ids are appended last, each on its own line.
                    paymentDetails.setText(paymentStatus.toString());
                } else {
                    paymentDetails.setVisibility(View.GONE);
                    paymentDetailsIcon.setVisibility(View.GONE);
                }
            } else {
                paymentDetails.setVisibility(View.GONE);
                paymentDetailsIcon.setVisibility(View.GONE);
            }
            // A failed signature provider overrides the row text: resend advice for the sender,
            // contact-sender advice for the current signer, else a plain failure, all in red.
            if (recipient.getSignatureProviderStatus() == Recipient.AccessCodeStatus.FAILED) {
                if (viewModel.getEnvelope().isUserIsSender(currentUser)) {
                    recipientStatus.setText(R.string.Recipients_authentication_failed_resend_envelope);
                    recipientStatus.setSingleLine(false);
                } else if (viewModel.getEnvelope().isUserCurrentSigner(currentUser)) {
                    recipientStatus.setText(R.string.Recipients_authentication_failed_contact_sender);
                    recipientStatus.setSingleLine(false);
                } else {
                    recipientStatus.setText(R.string.Recipients_authentication_failed);
                }

                recipientStatus.setTextColor(getResources().getColor(R.color.ds_materialdesign_red));
            }

            // An auto-responded advanced routing recipient shows an error in red.
            if (recipient.isAdvancedRoutingRecipient()) {
                if (recipient.getStatus() == Recipient.Status.AUTORESPONDED) {
                    recipientStatus.setTextColor(getResources().getColor(R.color.ds_materialdesign_red));
                    recipientStatus.setSingleLine(false);
                    recipientStatus.setText(R.string.Recipients_ARRAutorespondedError);
                }
            }
            // A pending witness with a linked recipient shows whom it witnesses, replacing any
            // status set above; the lookup uses the unsorted list passed in.
            if ((recipient.getType() == Recipient.Type.Witnesses)
                    && (recipient.getStatus() != Recipient.Status.COMPLETED)
                    && (recipient.getWitnessFor() != null)) {
                Recipient linkedRecipient = viewModel.findRecipientForWitness(recipient, recipients);
                if (linkedRecipient != null) {
                    String witnessStatus =
                            getString(R.string.Recipients_witness_for, linkedRecipient.getName());
                    recipientStatus.setText(witnessStatus);
                }
            }
            recipientListLayout.addView(recipientRow);
        }
    }

    /**
     * Picks the date matching getRecipientStatusText: the decline date for a declined recipient
     * that has one, else the signed date, else the delivered date for an in-process
     * payment-failure recipient; null otherwise. The Boolean in the pair selects the "at" or "on"
     * wording.
     */
    private Pair<Boolean, CharSequence> getRecipientDateInfo(Recipient recipient) {
        Pair<Boolean, CharSequence> timeSpan;
        if (recipient.getStatus() == Recipient.Status.DECLINED && recipient.getDeclined() != null) {
            timeSpan = DSUtil.getDateFormatWithPair(recipient.getDeclined());
        } else if (recipient.getSigned() != null) {
            timeSpan = DSUtil.getDateFormatWithPair(recipient.getSigned());
        } else if (recipient.isInProcess() && recipient.isCreatedByPaymentFailure()) {
            timeSpan = DSUtil.getDateFormatWithPair(recipient.getDelivered());
        } else {
            timeSpan = null;
        }

        return timeSpan;
    }

    /**
     * ********* Static Creator
     *
     * @param envelopeId
     * @param searchType
     * @return
     */
    public static ManageDocumentsDetailsFragment newInstance(
            ParcelUuid envelopeId, Folder.SearchType searchType) {
        // Stores the search type and id under the keys onCreate reads back.
        ManageDocumentsDetailsFragment doc = new ManageDocumentsDetailsFragment();

        Bundle args = new Bundle();

        args.putSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE", searchType);
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
        doc.setArguments(args);

        return doc;
    }

    /**
     * Exit after completion or all signers finished sets the clone-in-progress flag and opens the
     * confirmation activity; uiDraw later sees that flag and leaves the screen. Every event, of
     * any kind, is tracked.
     */
    @Override
    public void onEvent(DSMOfflineEvent event) {
        if (event instanceof DSMOfflineEvent.OnExitAfterCompletion ||
                event instanceof DSMOfflineEvent.OnAllSignersFinishedSigning) {
            OfflineBridge.INSTANCE.setCloneInProgress(true);
            startActivityForResult(new Intent(getActivity(), OfflineSigningConfirmationActivity.class), OFFLINE_SIGNING_REQUEST_CODE);
        }
        this.eventBus.track(OfflineBridge.INSTANCE.createOfflineEvent(event));
    }

    /**
     * Maps a loader id to its callbacks; the ids match those passed to startOrResumeLoader in this
     * class, and each callback destroys its loader when done. Cases 0 and 13 return null when
     * offline, after isConnectedThrowToast has shown its toast.
     */
    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int checkEnvelopeRecipients) {
        switch (checkEnvelopeRecipients) {
            // open the draft in the sending flow
            case 0:
                {
                    if (DSApplication.getInstance().isConnectedThrowToast()) {
                        return wrapLoaderDialog(
                                0,
                                getString(R.string.ManageDocuments_opening_draft),
                                new EnvelopeManager.LoadEnvelope(
                                        viewModel.getEnvelope(), currentUser, null, true, true, true, false, true, customFieldsManager) {
                                    // Ignores any result after the first, so the sending flow
                                    // opens at most once per loader.
                                    boolean first = true;

                                    @Override
                                    public void onLoadFinished(
                                            Loader<ChainResult<Envelope>> loader,
                                            ChainResult<Envelope> result) {

                                        if (!first) {
                                            return;
                                        }
                                        first = false;
                                        try {
                                            Envelope e = result.get();
                                            // enter sending flow (as sender)
                                            if (e.getStatus() == Envelope.Status.CREATED
                                                    && (e.hasUnsupportedTabs() || e.doesUnsupportedTabGroupsExist())) {
                                                // the envelope cannot be used in the sending flow, show error dialog
                                                String attemptedSupportedFormat = null;
                                                // Unsupported tabs or tab groups in a draft block
                                                // the sending flow. The break leaves only the inner
                                                // loop, so the reported tab type is the first
                                                // unsupported one of the last recipient that has
                                                // one.
                                                if (e.hasUnsupportedTabs()) {
                                                    // determine an unsupported tab type
                                                    for (Recipient envelopeRecipient :
                                                            e.getRecipients()) {
                                                        for (Tab tab : envelopeRecipient.getTabs()) {
                                                            if (!tab.getType().isSupported()) {
                                                                attemptedSupportedFormat = tab.getType().name();
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                                        .track(
                                                                AnalyticsEvent.Tag_Unsupported,
                                                                FeatureArea.Sending,
                                                                AnalyticsProperty.Unsupported_Tag,
                                                                attemptedSupportedFormat);

                                                // Large screens offer the web app (tag
                                                // .tagUnsupportedTags opens the account base URL);
                                                // phones only get OK.
                                                if (getResources().getBoolean(R.bool.isLarge)) {
                                                    // tablet
                                                    showDialog(
                                                            ".tagUnsupportedTags",
                                                            null,
                                                            getString(
                                                                    R.string
                                                                            .ManageDocuments_error_unsupported_features_website),
                                                            getString(R.string.ManageDocuments_GoToWeb),
                                                            getString(android.R.string.cancel),
                                                            null);

                                                } else {
                                                    // phone
                                                    showDialog(
                                                            ".tagUnsupportedTagsNoAction",
                                                            null,
                                                            getString(
                                                                    R.string
                                                                            .ManageDocuments_error_unsupported_features_website),
                                                            getString(R.string.Common_OK),
                                                            null,
                                                            null);
                                                }
                                            } else {
                                                // The sending flow reads the draft from the
                                                // application envelope cache; separate TempEnvelope
                                                // instances are stored as the envelope and the
                                                // original.
                                                DSApplication.getInstance().getEnvelopeCache().setEnvelope(new TempEnvelope(e));
                                                DSApplication.getInstance().getEnvelopeCache().setOriginalEnvelope(new TempEnvelope(e));

                                                startActivity(
                                                        DSUtil.getSendingFlowIntent(requireActivity())
                                                                .setAction(
                                                                        "BuildEnvelopeCommonInterface.LoadDraft")
                                                                .putExtra("sendingSourceDocDetails", true));
                                            }
                                        } catch (ChainLoaderException e) {
                                            // On failure the original envelope in the cache is
                                            // cleared and a toast shows when connected.
                                            DSApplication.getInstance().getEnvelopeCache().setOriginalEnvelope(null);
                                            if (DSApplication.getInstance().isConnectedThrowToast()) {
                                                ViewUtils.showResToast(
                                                        DSApplication.getInstance(),
                                                        R.string.ManageDocuments_error_open_draft);
                                            }
                                        } finally {
                                            getLoaderManager().destroyLoader(loader.getId());
                                        }
                                    }
                                });
                    }
                    return null;
                }
            // open the duplicated envelope in the sending flow
            case 13:
            {
                if (DSApplication.getInstance().isConnectedThrowToast()) {
                    return wrapLoaderDialog(13,
                            getString(R.string.ManageDocuments_opening_draft),
                            new EnvelopeManager.LoadEnvelope(
                                    viewModel.getSourceEnvelopeId(), currentUser, null, true, true, true,
                                    false, true, customFieldsManager) {
                                // Same single-delivery guard as case 0.
                                boolean first = true;

                                @Override
                                public void onLoadFinished(
                                        Loader<ChainResult<Envelope>> loader,
                                        ChainResult<Envelope> result) {

                                    if (!first) {
                                        return;
                                    }
                                    first = false;
                                    try {
                                        Envelope e = result.get();
                                        // The source id is cleared once its envelope is loaded;
                                        // the sending flow is started in its duplicate mode.
                                        viewModel.setSourceEnvelopeId(null);
                                        DSApplication.getInstance()
                                                .getEnvelopeCache()
                                                .setEnvelope(new TempEnvelope(e));
                                        DSApplication.getInstance()
                                                .getEnvelopeCache()
                                                .setOriginalEnvelope(new TempEnvelope(e));
                                        // enter sending flow as sender for the duplicated envelope
                                        startActivity(DSUtil
                                                .getSendingFlowIntent(requireActivity(), true)
                                                .setAction("BuildEnvelopeCommonInterface.LoadDraft")
                                                .putExtra("sendingSourceDocDetails",true));
                                    } catch (ChainLoaderException e) {
                                        DSApplication.getInstance()
                                                .getEnvelopeCache()
                                                .setOriginalEnvelope(null);
                                        if (DSApplication.getInstance().isConnectedThrowToast()) {
                                            ViewUtils.showResToast(DSApplication.getInstance(),
                                                    R.string.ManageDocuments_error_open_draft);
                                        }
                                    } finally {
                                        getLoaderManager().destroyLoader(loader.getId());
                                    }
                                }
                            });
                }
                return null;
            }
            // create the envelope from the downloaded template
            case 12:
                {
                    // Clearing the ID makes CreateEnvelopeWithSignInitialImage create a new
                    // envelope from the downloaded template. handleActionClick stored the original
                    // ID in viewModel.duplicateId before starting this loader. On success it is
                    // put back, and it is also put back on any failure. The positive
                    // action of "TemplateCreateFailed" restores it once more if it is still null.
                    viewModel.getEnvelope().setID(null);
                    // On success the envelope is redrawn and sync status 2 announced.
                    // InvalidIPSHostException shows TemplateCreateFailed, whose Delete calls
                    // onEnvelopeLoaded and whose Cancel enables the button; other failures enable
                    // the button at once.
                    return wrapLoaderDialog(
                            12,
                            getString(R.string.Common_Loading),
                            new EnvelopeManager.CreateEnvelopeWithSignInitialImage(
                                    viewModel.getEnvelope(), currentUser, null, false) {
                                @Override
                                public void onLoadFinished(
                                        Loader<ChainResult<Envelope>> loader,
                                        ChainResult<Envelope> result) {
                                    try {
                                        result.get();
                                        viewModel.getEnvelope().setID(
                                                viewModel.getDuplicateId());
                                        refreshDetailsAndSync();
                                    } catch (ChainLoaderException e) {
                                        AppLog.logErrorThrowable(
                                                TAG, "Error syncing downloaded template", e);
                                        viewModel.getEnvelope().setID(
                                                viewModel.getDuplicateId());
                                        if (e instanceof InvalidIPSHostException) {
                                            showDialog(
                                                    "TemplateCreateFailed",
                                                    getString(R.string.Upload_SendingFailed),
                                                    getString(
                                                            R.string
                                                                    .manage_document_details_template_failed_invalid_host),
                                                    getString(R.string.delete),
                                                    getString(R.string.cancel),
                                                    null);
                                        } else {
                                            actionButton.setEnabled(true);
                                        }
                                    } finally {
                                        getLoaderManager().destroyLoader(loader.getId());
                                    }
                                }
                            });
                }
            // reload the envelope and retry the failed sync
            case 11:
                {
                    // Reloads the envelope from the server, then reads the stored copy. If the
                    // loaded envelope allows a retry against the stored one, sync is retried,
                    // submitting the initial image only when the stored download status is 100.
                    // Otherwise the loaded envelope replaces the current one, the sync state is
                    // reset and the screen redrawn.
                    return wrapLoaderDialog(
                            11,
                            getString(R.string.Common_Loading),
                            new EnvelopeManager.LoadEnvelope(
                                    viewModel.getEnvelope().getID(), currentUser, null, true, false, false, false, false, customFieldsManager) {
                                @Override
                                public void onLoadFinished(
                                        Loader<ChainResult<Envelope>> loader,
                                        ChainResult<Envelope> result) {
                                    try {
                                        // final so the inner subscriber can compare it with the
                                        // stored copy.
                                        final Envelope loadedEnvelope = result.get();
                                        SingleSubscriber<Envelope> subscriber = new SingleSubscriber<Envelope>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                actionButton.setEnabled(true);
                                            }

                                            @Override
                                            public void onSuccess(Envelope envelope) {
                                                // On the retry path the button is not enabled here;
                                                // the sync status receiver does that when a final
                                                // status arrives.
                                                if (loadedEnvelope.isRetrySyncingAllowed(envelope)) {
                                                    retrySync(loadedEnvelope.getID(),
                                                            envelope.getDownloadStatus().intValue() == 100);
                                                } else {
                                                    // Replaced before the reset so saveEnvelopeAsync
                                                    // resets the freshly loaded envelope.
                                                    viewModel.setEnvelope(loadedEnvelope);
                                                    createResetSyncSingle()
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new SingleSubscriber<Object>() {
                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    AppLog.logErrorThrowable(TAG,
                                                                            "onPostSyncRetry: error updating envelope", e);
                                                                    actionButton.setEnabled(true);
                                                                    refreshDetailsAndSync();
                                                                }

                                                                @Override
                                                                public void onSuccess(Object value) {
                                                                    AppLog.logDebug(TAG,
                                                                            "onPostSyncRetry: successfully updated env");
                                                                    actionButton.setEnabled(true);
                                                                    refreshDetailsAndSync();
                                                                }
                                                            });
                                                }
                                            }
                                        };
                                        fetchEnvelopeCallback(subscriber);
                                    } catch (ChainLoaderException e) {
                                        Toast.makeText(
                                                        DSApplication.getInstance(),
                                                        R.string.Error_SorryDocumentFailedToLoadTryAgain,
                                                        Toast.LENGTH_LONG)
                                                .show();
                                        actionButton.setEnabled(true);
                                    } finally {
                                        getLoaderManager().destroyLoader(loader.getId());
                                    }
                                }
                            });
                }
            // resend the envelope
            case 3:
                {
                    // A success toast names the subject. After an earlier SBS or SMS
                    // authentication failure the envelope is also reloaded through loader 8.
                    if (viewModel.getEnvelope() != null) {
                        return wrapLoaderDialog(
                                3,
                                getString(R.string.ManageDocuments_reminding),
                                new EnvelopeManager.ResendEnvelope(
                                        viewModel.getEnvelope().getID(), currentUser) {
                                    @Override
                                    public void onLoadFinished(
                                            Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                        try {
                                            result.get();
                                            Toast.makeText(
                                                            getActivity(),
                                                            getString(
                                                                    R.string.ManageDocuments_reminder_sent,
                                                                    viewModel.getEnvelope().getSubject()),
                                                            Toast.LENGTH_SHORT)
                                                    .show();
                                            if (viewModel.getEnvelope().hasSBSAuthFailed()
                                                    || viewModel.getEnvelope().hasSMSAuthFailed()) {
                                                fetchEnvelopeCallback(null);
                                            }
                                        } catch (ChainLoaderException e) {
                                            Toast.makeText(
                                                            getActivity(),
                                                            getString(R.string.ManageDocuments_error_reminding),
                                                            Toast.LENGTH_SHORT)
                                                    .show();
                                        } finally {
                                            getLoaderManager().destroyLoader(loader.getId());
                                        }
                                    }
                                });
                    }
                    // without an envelope this falls through to the void loader
                }
            // void the envelope
            case 2:
                {
                    // Voids the envelope. An ENVELOPE_CANNOT_VOID_INVALID_STATE error is treated
                    // as already voided; other errors show an error dialog and leave the details
                    // unchanged.
                    return wrapLoaderDialog(
                            2,
                            getString(R.string.ManageDocuments_voiding),
                            new EnvelopeManager.VoidEnvelope(currentUser, viewModel.getEnvelope()) {

                                @Override
                                public void onLoadFinished(
                                        Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                    try {
                                        result.get();
                                        DSAnalyticsUtil.getTrackerInstance(getActivity())
                                                .track(AnalyticsEvent.Void_Envelope, FeatureArea.Manage);
                                        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendVoidEvent();
                                        // The host learns of the void before receiving the voided
                                        // envelope.
                                        getInterface().onVoidComplete();
                                        getInterface().onEnvelopeVoided(viewModel.getEnvelope());
                                    } catch (RESTException e) {
                                        if (e.getErrorCode() == RESTException.ErrorCode.ENVELOPE_CANNOT_VOID_INVALID_STATE) {
                                            // attempted to void after it has already been voided
                                            onVoidAlreadyVoid();
                                        } else {
                                            showErrorDialog(getString(R.string.ManageDocuments_voiding), e.getMessage());
                                        }
                                    } catch (ChainLoaderException e) {
                                        // failed to void document, leave doc details unchanged
                                        showErrorDialog(getString(R.string.ManageDocuments_voiding), e.getMessage());
                                    } finally {
                                        getLoaderManager().destroyLoader(loader.getId());
                                    }
                                }
                            });
                }
            // acquire the correct lock
            case 5:
                {
                    // Takes the edit lock for correcting. ALREADY_LOCKED moves to loader 6 to see
                    // who holds it; the status error with that exact message moves to loader 7,
                    // which shows the current status.
                    if (viewModel.getEnvelope() == null) {
                        return null;
                    }
                    return wrapLoaderDialog(
                            5,
                            getString(R.string.Correct_Acquire_Lock),
                            new EnvelopeLockManager.CreateEnvelopeLock(viewModel.getEnvelope(), currentUser, false) {

                                @Override
                                public void onLoadFinished(
                                        Loader<ChainResult<EnvelopeLock>> loader,
                                        ChainResult<EnvelopeLock> result) {
                                    try {
                                        envelopeLock = new TempEnvelopeLock(result.get());
                                        openCorrectFlow();
                                    } catch (ChainLoaderException e) {
                                        // Other REST errors are not reported; non-REST errors show
                                        // a toast when connected.
                                        if (e instanceof RESTException) {
                                            RESTException re = (RESTException) e;
                                            if (re.getErrorCode().equals(RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_ALREADY_LOCKED)) {
                                                startOrResumeLoader(6);
                                            } else if (re.getErrorCode().equals(RESTException.ErrorCode.UNKNOWN_ERROR) &&
                                                    re.getErrorMessage().equalsIgnoreCase("Failed to acquire the lock because the envelope status was not 'created', 'sent' or 'delivered'.")) {
                                                startOrResumeLoader(7);
                                            }
                                        } else if (DSApplication.getInstance().isConnectedThrowToast()) {
                                            ViewUtils.showResToast(
                                                    DSApplication.getInstance(), R.string.Correct_Error_Acquire_Lock);
                                        }
                                    } finally {
                                        getLoaderManager().destroyLoader(loader.getId());
                                    }
                                }
                            });
                }

                // Get the envelope lock information to see the app holding it
            case 6:
                {
                    // Like loadEnvelopeLock but with no draft branch: a lock held by Android opens
                    // the correct flow, another holder shows the locked dialog, and NOT_LOCKED
                    // only redraws.
                    return wrapLoaderDialog(
                            6,
                            getString(R.string.Common_Loading),
                            new EnvelopeLockManager.GetEnvelopeLock(viewModel.getEnvelope(), currentUser, false) {
                                @Override
                                public void onLoadFinished(
                                        Loader<ChainResult<EnvelopeLock>> loader,
                                        ChainResult<EnvelopeLock> result) {
                                    try {
                                        envelopeLock = new TempEnvelopeLock(result.get());
                                        if (envelopeLock.getLockedByApp().equals("Android")) {
                                            openCorrectFlow();
                                        } else {
                                            showDocumentLockedDialog(envelopeLock.getLockedByApp());
                                        }
                                    } catch (ChainLoaderException e) {
                                        if (e instanceof RESTException
                                                && ((RESTException) e).getErrorCode()
                                                        .equals(RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_NOT_LOCKED)) {
                                            refreshUi();
                                            invalidateOptionsMenu();
                                        } else if (DSApplication.getInstance().isConnectedThrowToast()) {
                                            ViewUtils.showResToast(
                                                    DSApplication.getInstance(), R.string.Correct_Error_Acquire_Lock);
                                        }
                                    } finally {
                                        getLoaderManager().destroyLoader(loader.getId());
                                    }
                                }
                            });
                }
            // the envelope status does not allow correcting
            case 7:
            {
                // Loads the latest status and shows a toast that correcting is not possible.
                return wrapLoaderDialog(
                        7,
                        getString(R.string.Common_Loading),
                        new EnvelopeManager.LoadEnvelope(
                                viewModel.getEnvelope().getID(), currentUser, null, true, false, false, false, false, customFieldsManager) {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<Envelope>> loader,
                                    ChainResult<Envelope> result) {
                                try {
                                    Envelope e = result.get();
                                    ViewUtils.showResToast(DSApplication.getInstance(), R.string.Correct_Error_Cannot_Correct);
                                    //need to display the updated status to the user
                                    viewModel.getEnvelope().setStatus(e.getStatus());
                                    //if it has been voided, close the screen because there is nothing to correct.
                                    if(e.getStatus() == Envelope.Status.VOIDED){
                                        getActivity().onBackPressed();
                                    } else {
                                        // When not voided, the completed date and recipients are
                                        // copied into the current envelope and the list redrawn.
                                        viewModel.getEnvelope().setCompleted(e.getCompleted());
                                        viewModel.getEnvelope().setRecipients(e.getRecipients());
                                        populateRecipientList(viewModel.getEnvelope().getRecipients());
                                        invalidateOptionsMenu();
                                    }
                                } catch (ChainLoaderException e) {
                                    Toast.makeText(
                                            DSApplication.getInstance(), R.string.Error_SorryDocumentFailedToLoadTryAgain, Toast.LENGTH_LONG)
                                            .show();
                                } finally {
                                    getLoaderManager().destroyLoader(loader.getId());
                                }
                            }
                        });
            }
            default:
                return null;
        }
    }

    /**
     * Only the view-document button is handled. Online, ViewDocumentActivity opens once; the view
     * model's connected flag is set and uiDraw clears it instead of refreshing on return. Offline,
     * a sync-failed envelope (sync status 3) shows an explanation, else the offline signing path
     * runs. Analytics record whether the online branch was taken.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(viewDocButton)) {
            if (viewModel.getEnvelope() == null) {
                return;
            }
            boolean didStartViewDocument = false;
            if (DSApplication.getInstance().isConnected()) {
                final boolean hasCurrentUserSigned = viewModel.getEnvelope().isSelfSign(DSApplication.getInstance().getCurrentUser());
                if (!viewModel.isConnected()) {
                    viewModel.setConnected(true);
                    // The status string passed is "not-defined" when the envelope has no status.
                    startActivityForResult(ViewDocumentActivity.createIntent(requireContext(),viewModel.getEnvelope().getParcelableEnvelopeId(),viewModel.getEnvelope().getSubject(),viewModel.getSortedLabels(), viewModel.getEnvelope().getLastUpdated(), viewModel.getEnvelope().getDisableResponsiveDocument(), viewModel.getEnvelope().getDefaultSigningResponsiveView(), viewModel.getEnvelope().isUserIsSender(DSApplication.getInstance().getCurrentUser()), hasCurrentUserSigned, viewModel.getEnvelope().getStatus() == null ? "not-defined" : viewModel.getEnvelope().getStatus().toString()),0);
                }
                didStartViewDocument = true;
            } else if ((viewModel.getEnvelope().getSyncStatus() != null) && viewModel.getEnvelope().getSyncStatus().intValue() == 3) {
                // Its OK and back do nothing special in this class.
                showDialog(
                        "SyncFailedDialog",
                        getString(
                                R.string.Documents_Problem_Syncing,
                                getResources().getQuantityString(R.plurals.Documents_Plural, 1)),
                        getString(R.string.Documents_Please_Remove_Start_Over),
                        getString(R.string.Common_OK),
                        null,
                        null);
            } else {
                openOfflineSigning();
            }

            viewModel.trackViewDocumentClick(didStartViewDocument);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here only; content comes later from refreshUi and updateStatusSection.
        View view = inflater.inflate(R.layout.manage_documents_details, container, false);

        titleText =
                view.findViewById(R.id.doc_details_title);
        sentFromText =
                view.findViewById(R.id.doc_details_sent_from);
        sentEmailText =
                view.findViewById(R.id.doc_details_sent_email);
        sentDateText =
                view.findViewById(R.id.doc_details_sent_date);
        menuContainer =
                view.findViewById(R.id.doc_details_menu_container);
        viewDocButton = view.findViewById(R.id.view_doc);
        correctButton = view.findViewById(R.id.correct);
        downloadStateIcon = view.findViewById(R.id.envelope_download_state_icon);
        // The fragment itself handles view-button clicks in onClick.
        viewDocButton.setOnClickListener(this);

        footerLayout =
                view.findViewById(R.id.toolbar_footer);
        // the footer will be invisible unless we have set fields in refreshUi
        footerLayout.setVisibility(View.GONE);

        coordinatorLayout =
                view.findViewById(R.id.doc_details_coordinator_layout);

        toolbarIcon =
                view.findViewById(R.id.toolbar_icon);

        toolbarStatus = view.findViewById(R.id.toolbar_status);

        actionButton = view.findViewById(R.id.toolbar_action);
        progressBar =
                view.findViewById(R.id.doc_details_progress_bar);
        // Hidden until a load starts; indeterminate because no load reports progress.
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);

        // Taps reach handleActionClick through the Kotlin tap listener, given a 3000 ms argument.
        ViewUtilsKt.setOnTapListener(actionButton, 3000L, this::onActionButtonClick);
        // recipients
        recipientListLayout =
                view.findViewById(R.id.doc_details_recipient_list);
        emptyText = view.findViewById(R.id.doc_details_empty_text);
        reasonLayout = view.findViewById(R.id.reason_layout);
        reasonText = view.findViewById(R.id.reason_text_view);
        reasonTitleText = view.findViewById(R.id.doc_details_reason_title_text);
        abuseReported = view.findViewById(R.id.abuse_reported);
        emailMessageLayout = view.findViewById(R.id.email_message_layout);
        emailMessageText = view.findViewById(R.id.email_message_text_view);
        return view;
    }

    private void onRecipientInfoClick(Recipient recipient, View v) {
        // Only signing group info icons are wired to this handler.
        showRecipientDetails(recipient);
    }

    private void showRecipientDetails(Recipient recipient) {
        // The selected recipient is stored in the view model so getRecipient can return it when
        // the dialog asks. commitAllowingStateLoss lets the dialog be added even after state was
        // saved.
        viewModel.setSelectedRecipient(recipient);
        RecipientInfoDialogFragment dialog = RecipientInfoDialogFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(dialog, RecipientInfoDialogFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Needs a connection. When correcting is allowed the user first chooses between correct and
     * void; otherwise the void reason dialog opens with an empty reason.
     */
    private void onVoidClick() {
        if (!DSApplication.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
        } else if (correctAllowed) {
            showCorrectVoidDialog();
        } else {
            showVoidDialog("");
        }
    }

    @Override
    public void onResume() {
        // currentUser is refreshed because the session may have changed while paused.
        super.onResume();
        currentUser = DSApplication.getInstance().getCurrentUser();
        // With an envelope the icon is redrawn, the action button re-enabled, the host told and
        // the menu rebuilt.
        if (viewModel.getEnvelope() != null) {
            updateDownloadIcon();
            actionButton.setEnabled(true);
            getInterface().onDetailsResumed();
            invalidateOptionsMenu();
        }
        // Sync and progress receivers live only between onResume and onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncStatusReceiver, new IntentFilter("com.dalvoza.ink.ACTION_SYNC_STATUS_CHANGE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadProgressReceiver, new IntentFilter("com.dalvoza.ink.ACTION_SYNC_PROGRESS_CHANGE"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncStatusReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadProgressReceiver);
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Unregistered with the same application context used in onCreate.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(envelopeStatusReceiver);
            getInterface().displayMenuOverflowBatchIcon(false);
        }
        // An open void dialog is dismissed. onSaveInstanceState has already stored its
        // state.
        if (voidDialog != null && voidDialog.isShowing()) {
            voidDialog.dismiss();
        }
        // The latest progress dialog is dismissed and removed from the base list.
        if (progressDialog != null) {
            progressDialog.dismiss();
            mProgressDialogs.remove(progressDialog);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Changing the ActionBar back to home.
        final androidx.appcompat.app.ActionBarDrawerToggle actionBarDrawerToggle =
                ((HomeActivity) getActivity()).getActionBarDrawerToggle();
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        }
        // Cancels a pending database read so its callback does not run after detach.
        if (envelopeSubscription != null) {
            envelopeSubscription.unsubscribe();
        }
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reopens the void dialog saved by onSaveInstanceState, with the reason typed so far.
        if ((savedInstanceState != null)
                && savedInstanceState.getBoolean("com.dalvoza.ink.ManageDocumentsDetailsFragment.VoidOpen", false)) {
            showVoidDialog(savedInstanceState.getString("com.dalvoza.ink.ManageDocumentsDetailsFragment.VoidReason"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the offline signing confirmation leaves the screen; every result still
        // goes to the base class.
        if (requestCode == OFFLINE_SIGNING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getActivity().onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown items go to the base class.
        int itemId = item.getItemId();
        if (itemId == R.id.manage_documents_duplicate_envelopes) {
            // getUnsupportedReasons gives (allowed, reason). Allowed and online: the menu badge is
            // marked seen, then duplication runs at once if the educational modal was already
            // shown, or the modal is shown and marked; its positive action duplicates. Not
            // allowed: the reason is tracked and an explanation shown.
            Pair<Boolean, String> response = viewModel.getUnsupportedReasons();
            if (response.first) {
                viewModel.trackDuplicateTap(false, null);
                if (DSApplication.getInstance().isConnectedThrowToast()) {
                    SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setDocDetailsDuplicateEnvelopeMenuBadgeDisplayed(true);
                    getInterface().displayMenuOverflowBatchIcon(false);

                    if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getHasDuplicateEnvelopeEducationalModalDisplayed()) {
                        duplicateEnvelope();
                    } else {
                        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setHasDuplicateEnvelopeEducationalModalDisplayed(true);

                        //show education before we send it
                        showDialog("DuplicateEnvelopeEducationalModal",
                                getString(R.string.Duplicate_Envelope),
                                getString(R.string.Duplicate_Envelope_Message),
                                getString(R.string.Duplicate),
                                getString(R.string.Common_Action_Cancel),
                                null);

                    }
                }

            } else {
                viewModel.trackDuplicateTap(true, response.second);
                showDialog(
                        "DuplicateEnvelopeNotAvailable",
                        getString(R.string.Duplicate_Not_Available),
                        getString(R.string.Duplicate_Not_Available_Message),
                        getString(R.string.General_Got_It),
                        null,
                        null);
            }

        } else if (itemId == R.id.manage_documents_details_void) {
            onVoidClick();

        } else if (itemId == R.id.manage_documents_details_download_offline) {
            // Disabled at once so a double tap cannot start two downloads or removals; a later
            // menu rebuild sets it again.
            item.setEnabled(false);
            toggleOfflineDownload();

        } else if (itemId == R.id.manage_documents_details_delete) {
            // Confirmation tag deleteDocumentConfirmation; its positive action hands the envelope
            // to the host.
            showDeleteDialog("deleteDocumentConfirmation");

        } else if (itemId == R.id.manage_document_details_sync) {
            // Sync Now asks first; EnvelopeSyncNow's positive action marks and saves the envelope,
            // then retries the sync.
            showDialog(
                    "EnvelopeSyncNow",
                    getString(R.string.Offline_SyncNowTitle),
                    getString(R.string.Offline_SyncNowMessage),
                    getString(R.string.Common_OK),
                    getString(R.string.Common_Action_Cancel),
                    null,
                    false);
        } else if (itemId == R.id.search_term_menu_item) {
            // The highlight cache is reset before the search activity opens.
            dhViewModel.resetDHCache();
            Intent intent = new Intent(getActivity(), DHActivity.class);
            intent.putExtra("DH_Source", "Doc Details");
            startActivity(intent);
        } else if (itemId == R.id.report_abuse) {
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Tap_Report_Abuse, FeatureArea.Manage, AnalyticsProperty.Envelope_Status, viewModel.getEnvelope().getStatus().toString());
            // Gathers the ids the report needs; the report opens only when all of them, and the
            // status string, are non-null.
            recordSigningHelper();
            final String envStatus = viewModel.getEnvelope().getStatus().toString();
            if (envelopeIdText != null && recipientId != null && senderUserId != null && email != null &&
                    senderAccountId != null && userId != null && accountId != null && baseUrl != null && envStatus != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.doc_details_layout, ReportAbuseDialog.newInstance(envStatus, envelopeIdText, recipientId, senderUserId, email, senderAccountId,
                                userId, accountId, baseUrl), ReportAbuseDialog.TAG)
                        .addToBackStack(null)
                        .commit();
                ((DSActivity) getActivity()).supportInvalidateOptionsMenu();
            } else {
                // When a value is missing, the same steps as the duplicate item run.
                Pair<Boolean, String> response = viewModel.getUnsupportedReasons();
                if (response.first) {
                    viewModel.trackDuplicateTap(false, null);
                    if (DSApplication.getInstance().isConnectedThrowToast()) {
                        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setDocDetailsDuplicateEnvelopeMenuBadgeDisplayed(true);
                        getInterface().displayMenuOverflowBatchIcon(false);

                        if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getHasDuplicateEnvelopeEducationalModalDisplayed()) {
                            duplicateEnvelope();
                        } else {
                            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setHasDuplicateEnvelopeEducationalModalDisplayed(true);

                            //show education before we send it
                            showDialog("DuplicateEnvelopeEducationalModal",
                                    getString(R.string.Duplicate_Envelope),
                                    getString(R.string.Duplicate_Envelope_Message),
                                    getString(R.string.Duplicate),
                                    getString(R.string.Common_Action_Cancel),
                                    null);

                        }
                    }

                } else {
                    viewModel.trackDuplicateTap(true, response.second);
                    showDialog(
                            "DuplicateEnvelopeNotAvailable",
                            getString(R.string.Duplicate_Not_Available),
                            getString(R.string.Duplicate_Not_Available_Message),
                            getString(R.string.General_Got_It),
                            null,
                            null);
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always written, so a restore never sees an old true; set true below only while the void
        // dialog shows.
        outState.putBoolean("com.dalvoza.ink.ManageDocumentsDetailsFragment.VoidOpen", false);
        if (voidDialog != null && voidDialog.isShowing()) {
            // State for void confirmation dialog, if open.
            outState.putBoolean("com.dalvoza.ink.ManageDocumentsDetailsFragment.VoidOpen", true);
            EditText reasonText =
                    voidDialog.findViewById(R.id.void_document_reason_input);
            // The typed reason is stored only when its field can be found.
            if (reasonText != null) {
                outState.putString("com.dalvoza.ink.ManageDocumentsDetailsFragment.VoidReason", reasonText.getText().toString());
            }
        }
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        switch (tag) {
            case ".tagUnsupportedTags":
                // offer a jump to web app for this transaction
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUser.getBaseURL()));
                // Opens the user's base URL in a browser; with no app to handle it, another dialog
                // says no browser is installed.
                if (intent.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    // browser is not available
                    showDialog(
                            ".browserNotInstalled",
                            getString(R.string.Signing_activity_Browser_not_installed),
                            getString(R.string.Signing_activity_Browser_not_installed_message),
                            getString(android.R.string.ok),
                            null,
                            null);
                }
                break;

            case "deleteDocumentConfirmation":
                // The host decides what to do with the envelope to delete.
                getInterface().onEnvelopeLoaded(viewModel.getEnvelope());
                break;

            case "CorrectVoidDialog":
                startCorrect();
                break;

            case "CorrectDownloaded":
                // Removes the offline copy with reload and fromSentEnvelopes true, so after loader
                // 8 reloads and documents load, startCorrectFlow runs.
                reloadEnvelope(true, true, true);
                break;

            case "FraudVoidDialog":
                getActivity().onBackPressed();
                break;

            case "DocumentLockedDialog":
            case "NoInternetAccess":
                getActivity().onBackPressed();
                break;

            case "DocumentNotAvailableDialog":
                getActivity().onBackPressed();
                break;

            case "EnvelopeModifiedOnServer":
                // Removes the offline copy and reloads without restarting the correct flow.
                reloadEnvelope(true, false,true);
                break;

            case "UserLacksSufficientPermissions":
                // Other screens are told that the user lacks permission before this one closes.
                LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(new Intent("com.dalvoza.ink.ACTION_ENVELOPE_USER_LACKING_PERMISSION"));
                getActivity().onBackPressed();
                break;

            case "ShowEnvelopeUnavailableDialog":
                // Sync status 3 or download status 100 means a local copy exists, so it is removed
                // first with closeDetails true; the details are then closed either way.
                if (viewModel.getEnvelope() != null
                        && (viewModel.getEnvelope().getSyncStatus().intValue() == 3
                                || viewModel.getEnvelope().getDownloadStatus().intValue() == 100)) {
                    // remove the offline copy of the envelope
                    removeOfflineEnvelope(false, false, true, true);
                }

                if (getInterface() != null) {
                    getInterface().onDetailsClosed();
                }
                break;

            case ".TagDialogOfflineSigning":
                startOfflineSigning();
                break;

            case "TemplateCreateFailed":
                // Restores the id cleared for loader 12 if nothing restored it yet.
                if (viewModel.getEnvelope().getID() == null) {
                    viewModel.getEnvelope().setID(viewModel.getDuplicateId());
                }
                getInterface().onEnvelopeLoaded(viewModel.getEnvelope());
                break;
            case "DuplicateEnvelopeEducationalModal":
                if(viewModel != null) {
                    viewModel.trackEducationalModalShown("Duplicate");
                }
                // The choice is tracked before the duplicate request starts.
                duplicateEnvelope();
                break;
            case "SyncSuccessfulDialog":
                getInterface().onDetailsClosed();
                getActivity().onBackPressed();
                break;
            case "EnvelopeSyncNow":
                // Marks the envelope as syncing (1), stamps it as sent today in UTC and clears
                // canSync so the sync item hides, then saves it if stored. Online, templates retry
                // with a null id and others retry this envelope, sending the initial image when
                // downloaded. The host is told in both cases.
                viewModel.getEnvelope().setSyncStatus(1);
                viewModel.getEnvelope().setSent(DSUtil.getTodaysDateWithUTCTimeZone());
                viewModel.getEnvelope().setCanSync(false);
                EnvelopeUtils2.saveIfExists(currentUser, viewModel.getEnvelope())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Envelope>() {
                            @Override
                            public void onError(Throwable e) {
                                AppLog.logErrorThrowable(TAG, "Error updating DB",e);
                            }

                            @Override
                            public void onSuccess(Envelope envelope) {
                                if(DSApplication.getInstance().isConnected()){
                                    if(TemplateUtils2.isTemplateType(envelope)){
                                        retrySync(null, false);
                                    } else {
                                        retrySync(viewModel.getEnvelope().getID(), EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope()));
                                    }

                                }
                                getInterface().onEnvelopeRetry();
                            }
                        });

                break;
            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        switch (tag) {
            // CorrectVoidDialog's negative button is Void and opens the reason dialog.
            case "CorrectVoidDialog":
                showVoidDialog("");
                break;
            case "TemplateCreateFailed":
                // Cancel on TemplateCreateFailed only re-enables the action button; the id was
                // already restored by loader 12.
                actionButton.setEnabled(true);
                break;
            case "DuplicateEnvelopeEducationalModal":
                if(viewModel != null) {
                    viewModel.trackEducationalModalShown("Cancel");
                }
                break;
            default:
                super.genericConfirmationNegativeAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        switch(tag) {
            case "UserLacksSufficientPermissions":
                LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(new Intent("com.dalvoza.ink.ACTION_ENVELOPE_USER_LACKING_PERMISSION"));
                //no break intentional since it needs to perform operation in documentNotAvailable
            case "DocumentNotAvailableDialog":
            case "DocumentLockedDialog":
            case "NoInternetAccess":
            case "SyncSuccessfulDialog":
                getActivity().onBackPressed();
                break;
            // Back on the unavailable dialog does the same as its OK.
            case "ShowEnvelopeUnavailableDialog":
                if (viewModel.getEnvelope() != null
                        && (viewModel.getEnvelope().getSyncStatus().intValue() == 3
                        || viewModel.getEnvelope().getDownloadStatus().intValue() == 100)) {
                    // remove the offline copy of the envelope
                    removeOfflineEnvelope(false, false, true, true);
                }

                if (getInterface() != null) {
                    getInterface().onDetailsClosed();
                }
                break;
            case "DuplicateEnvelopeEducationalModal":
                // The back press is tracked as its own outcome of the educational modal.
                if(viewModel != null) {
                    viewModel.trackEducationalModalShown("BackPressed");
                }
                break;
            default:
                super.genericConfirmationBackPressed(tag);
                break;
        }
    }

    public void setEnvelopeArgs(ParcelUuid envelopeId, Folder.SearchType searchType) {
        // Changes the id and folder without touching the arguments; bgGetData and reloads use the
        // new values afterwards.
        this.envelopeId = envelopeId;
        this.folderSearchType = searchType;
    }


    @Override
    public void bgGetData() {
        // Reads synchronously from the database by envelopeId when no envelope is held or an
        // update is pending, as after signing starts; the pending flag is then cleared.
        if (viewModel.getEnvelope() == null || viewModel.getHasPendingUpdate()) {
            viewModel.setEnvelope(EnvelopeUtils2.loadEnvelope(
                            DSApplication.getInstance().getCurrentUser(), envelopeId));
            viewModel.setHasPendingUpdate(false);
        }
    }

    /**
     * Takes a loaded envelope. CORRECT envelopes are not shown; a load via loader 8 raises the
     * unavailable dialog for them. Otherwise non-zero local sync and download statuses are carried
     * onto the new envelope so a downloaded or syncing state is not lost, and copies of the
     * envelope and its recipients replace the current ones.
     */
    private void applyEnvelope(
            Envelope envelope, boolean fromSentEnvelopes, boolean shouldInitAction, boolean actionData) {
        if (Envelope.Status.CORRECT.equals(envelope.getStatus())) {
            if (isAdded() && fromSentEnvelopes) {
                showDocumentUnavailableDialog();
            }
        } else {
            if (viewModel.getEnvelope() != null) {
                // keep the local sync and download statuses
                if(viewModel.getEnvelope().getSyncStatus().intValue() != 0){
                    // Example: current sync status 3 and loaded 0 give 3; a current status of 0
                    // keeps the loaded value.
                    envelope.setSyncStatus(viewModel.getEnvelope().getSyncStatus());
                }

                if(viewModel.getEnvelope().getDownloadStatus().intValue() != 0){
                    envelope.setDownloadStatus(viewModel.getEnvelope().getDownloadStatus());
                }
            }
            // The second argument false is passed to the TempEnvelope copy used for display.
            viewModel.setEnvelope(new TempEnvelope(envelope,false));
            viewModel.setRecipients(new ArrayList<>(viewModel.getEnvelope().getRecipients()));
            // actionData, true for a reload without cache, also redraws the header through
            // refreshDetails.
            if (actionData) {
                refreshDetails(true);
            }
           // A voided envelope is drawn at once without loading documents; others are drawn when
           // loader 9 finishes.
           if(viewModel.getEnvelope().getStatus() == Envelope.Status.VOIDED) {
               refreshUi();
               needsRefresh = true;
               invalidateOptionsMenu();
            }
           else{
               loadDocuments(shouldInitAction);
           }
            // Runs after every non-CORRECT envelope, starting the highlight check when its
            // conditions hold.
            loadUserInfo();
        }
    }

    private void loadUserInfo(){
        User currentUser = DSApplication.getInstance().getCurrentUser();

        // Same conditions that onCreateOptionsMenu uses for the search item; the result arrives
        // through dhViewModel's live data.
        if (currentUser != null
                && currentUser.getOAuthToken() != null
                && (viewModel.getEnvelope() != null)
                && (viewModel.getEnvelope().getStatus() != Envelope.Status.AUTHFAILED)
                && (viewModel.getEnvelope().getStatus() != Envelope.Status.DECLINED)
                && (viewModel.getEnvelope().getStatus() != Envelope.Status.VOIDED)
                && DSApplication.getInstance().isConnected()){
            if (envelopeId != null) {
                dhViewModel.setCurrentEnvelopeId(envelopeId.getUuid());
                dhViewModel.callDHVerify(dhCallbackHandler);
            }
        }
    }

    private void recordSigningHelper() {
        // Collects ids for the abuse report. recipientId and userId come from the first recipient
        // whose user id equals the current user's, ignoring case after trimming; with no match
        // they keep earlier values, possibly null, and the dialog is then not opened.
        String currentUserID = DSApplication.getInstance().getCurrentUser().getUserID().toString().trim();
        for (Recipient recipient : viewModel.getEnvelope().getRecipients()) {
            if (recipient.getUserId() != null &&
                    recipient.getRecipientIdGuid() != null &&
                    recipient.getUserId().trim().equalsIgnoreCase(currentUserID)
            ) {
                recipientId = recipient.getRecipientIdGuid().trim();
                userId = recipient.getUserId().trim();
                break;
            }
        }
        email = DSApplication.getInstance().getCurrentUser().getEmail().trim();
        accountId = DSApplication.getInstance().getCurrentUser().getAccountID().toString().trim();
        envelopeIdText = viewModel.getEnvelope().getID().toString().trim();
        senderUserId = viewModel.getEnvelope().getSenderUserId().trim();
        senderAccountId = viewModel.getEnvelope().getSenderAccountId().trim();
        baseUrl = DSApplication.getInstance().getCurrentUser().getBaseURL().replace("https://", "").trim();
    }

    @Override
    public void uiDraw() {
        // Runs when the screen is drawn with the envelope from bgGetData. With none, it reloads by
        // the argument id.
        Envelope envelope = viewModel.getEnvelope();
        if (envelope == null) {
            EnvelopeUtils2.reportNullEnvelope(TAG, "uiDraw: db envelope is null");
            if (envelopeId != null) {
                reloadWithoutCache();
            }

        } else {
            final Envelope.Status status = envelope.getStatus();
            // COMPLETED, VOIDED, DECLINED and DELETED envelopes have the offline copy removed
            // without reload, broadcast or closing.
            if ((status == Envelope.Status.COMPLETED)
                    || (status == Envelope.Status.VOIDED)
                    || (status == Envelope.Status.DECLINED)
                    || (status == Envelope.Status.DELETED)) {
                // the envelope is no longer in a modifiable state, drop the local copy
                reloadEnvelope(false, false,false);
            }
            // Do not refresh when returning from viewing the document
            if (!documentViewPending && !viewModel.isConnected()) {
                // A visible abuse report dialog holds back the refresh.
                Fragment f = getChildFragmentManager().findFragmentByTag(ReportAbuseDialog.TAG);
                if (f == null || !f.isVisible()) {
                    // Keep the details up to date
                    refreshDetails(false);
                }
            } else {
                // Returning from a document view consumes both flags, so the next draw refreshes
                // again.
                documentViewPending = false;
                viewModel.setConnected(false);
            }
            invalidateOptionsMenu();
            // dismiss the SnackBar if it was shown previously
            ManageDocumentsContainerFragment.dismissActivitySnackbar(getActivity());
            OfflineBridge bridge = OfflineBridge.INSTANCE;
            // Set by onEvent when offline signing finished; cleared before going back so it leaves
            // the screen only once.
            if (bridge.isCloneInProgress() && (getActivity() != null)) {
                bridge.setCloneInProgress(false);
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public boolean hasOfflineBarImplementation() {
        return true;
    }

    @Override
    public void toggleOfflineBarVisibility(boolean visible) {
        // The menu is rebuilt because several offline items depend on the connection.
        invalidateOptionsMenu();
        super.toggleOfflineBarVisibility(visible);
    }

    /**
     * Redraws header and body and decides what to fetch. showUpdatesToUser is true when called
     * from applyEnvelope, so a just-loaded envelope does not start another load. Online and not
     * downloaded: correctable envelopes and drafts load the lock, others reload through loader 8.
     * Online and downloaded: reload unless sync failed. Offline and not downloaded: a toast.
     */
    public void refreshDetails(boolean showUpdatesToUser) {
        // A non-downloaded envelope drops its documents, unless it is a template definition whose
        // countTabs is 3.
        if (viewModel.getEnvelope() != null
                && !EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())
                && (viewModel.getEnvelope().getEnvelopeTemplateDefinition() == null
                        || EnvelopeUtils2.countTabs(viewModel.getEnvelope()) != 3)) {
            viewModel.getEnvelope().setDocuments(new ArrayList<>());
        }

        // Title
        String signatureRequest = viewModel.getEnvelope().getSubject();
        if ((signatureRequest == null) || signatureRequest.isEmpty()) {
            signatureRequest = getString(R.string.Documents_NoSubject);
        }
        titleText.setText(signatureRequest);

        sentFromText.setText(
                String.format(getString(R.string.ManageDocuments_From), viewModel.getEnvelope().getSenderName()));
        sentEmailText.setText(
                String.format(getString(R.string.ManageDocuments_Email), viewModel.getEnvelope().getSenderEmail()));

        // Recomputed before the lock decision below reads it.
        correctAllowed = canCorrect(viewModel.getEnvelope(), currentUser);
        // An envelope that arrived with an empty list is replaced by a copy holding the recipients
        // kept from the last load.
        if(viewModel.getEnvelope().getRecipients() != null
                && viewModel.getEnvelope().getRecipients().isEmpty()
                && (viewModel.getRecipients() != null)){
            copyEnvelopeWithRecipients();
        }
        if(DSApplication.getInstance().isConnected()) {
            if (!EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())
                    && !TemplateUtils2.isTemplateType(viewModel.getEnvelope())) {
                if (correctAllowed) {
                    loadEnvelopeLock();
                } else if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getStatus() == Envelope.Status.CREATED) {
                    loadEnvelopeLock();
                } else if (!showUpdatesToUser) {
                    fetchEnvelopeCallback(null);
                }
            } else {
                // A downloaded envelope counts as fully loaded for canSignOffline.
                needsRefresh = true;
                // Get status update from network for the offline envelope, unless its sync failed
                if (viewModel.getEnvelope().getSyncStatus().intValue() != 3 &&
                        !showUpdatesToUser) {
                    fetchEnvelopeCallback(null);
                }
            }
        }
       else if(!EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())){
           DSApplication.getInstance().showNotConnectedToInternetToast();
        }

        // Also set offline, so the offline menu items work without a connection.
        if (EnvelopeUtils2.isDownloadComplete(viewModel.getEnvelope())) {
            needsRefresh = true;
        }
        refreshUi();
        invalidateOptionsMenu();
        updateDownloadIcon();
    }

    /*****
     * Shared Envelope Helpers
     ****/

    private void reloadEnvelope(boolean reload, boolean fromSentEnvelopes, boolean broadcast) {
        // Removes the offline copy without closing the details; reload, fromSentEnvelopes and
        // broadcast pass through.
        removeOfflineEnvelope(reload, fromSentEnvelopes, broadcast, false);
    }

    @Override
    public Recipient getRecipient() {
        // Returns the recipient chosen for the info dialog only when it is a signing group with
        // members; otherwise null. A selected recipient must have a non-null signing group list.
        return ((viewModel.getSelectedRecipient()) == null)
                        || (viewModel.getSelectedRecipient().getSigningGroupUsers().isEmpty())
                ? null
                : viewModel.getSelectedRecipient();
    }

    public boolean dismissChildFragment() {
        // Removes the abuse report dialog when present and returns true; otherwise returns false
        // and changes nothing.
        if ((getChildFragmentManager().getFragments().size() > 0)) {
            if (getChildFragmentManager().findFragmentByTag(ReportAbuseDialog.TAG) != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(getChildFragmentManager().findFragmentByTag(ReportAbuseDialog.TAG))
                        .commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }
}
