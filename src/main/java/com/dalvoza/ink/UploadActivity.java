/*
 * Runs the envelope send or draft-save step in a dialog-styled screen: it shows upload progress,
 * then sends the user to signing, to home or back to the caller with a result code once the server
 * work ends. The envelope arrives through the static pending slot and is copied into a view model
 * that outlives recreation. The work is done either by an EnvelopeUploadTask reporting through
 * UploadResultReceiver, or by the view model's own put calls, observed through its loading and
 * error live data. The receiver mirrors progress, title, status and content into the view model so
 * a recreated activity can redraw the same state. onPause and onResume use view-model flags to
 * defer navigation and re-show errors that arrive while paused.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AuthenticationException;
import com.dalvoza.dataaccess.EnvelopeAllowanceException;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.InvalidIPSHostException;
import com.dalvoza.restapi.RESTException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.EventType;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.ViewUtils;
import app.prefs2.SharedPrefsFactory;

import signing.UploadActivityViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class UploadActivity extends UploadActivityBase {
    /**
     * Set by setPendingEnvelope before this activity starts; onCreate copies it into the view
     * model only when the view model holds no envelope yet, and handleResultComplete reads it
     * again for the envelope id passed on to signing or the caller.
     */
    private static Envelope pendingEnvelope;
    /**
     * Holds every piece of state that must survive recreation: the envelope, the running task, the
     * current receiver, the mirrored dialog text and the pause flags.
     */
    private UploadActivityViewModel viewModel;
    /**
     * Read once from the "draft_mode" extra; it chooses between the title/content dialog with
     * timed finishes and the direct navigation path in handleResultComplete.
     */
    private boolean draftMode;
    /**
     * Injected before onCreate runs and handed to the upload task when a new task is started.
     */
    @Inject
    EnvelopeCustomFieldsManagerImpl customFieldsManager;

    /**
     * Groups the dialog views found in onCreate so one receiver can update them; a recreated
     * activity builds a fresh set and binds it to a fresh receiver.
     */
    private static final class DialogHandles {
        private TextView titleView;
        private TextView contentView;
        private TextView statusView;
        private ProgressBar progressBar;
        private TextView percentView;
    }

    /**
     * Receives task results on the main thread and both updates the views and records the shown
     * values in the view model, which onCreate reads back after recreation.
     */
    private class UploadResultReceiver extends ResultReceiver {
        private DialogHandles mDialogHandles;

        /**
         * Handler() binds to the looper of the constructing thread; instances are only created in
         * onCreate, so results arrive on the main thread.
         */
        public UploadResultReceiver() {
            super(new Handler());
        }

        /**
         * Must be called before the task can deliver results, because every case in
         * onReceiveResult dereferences these handles.
         */
        void setDialogHandles(DialogHandles handles) {
            mDialogHandles = handles;
        }

        /**
         * The title is also stored as the envelope title in the view model so onCreate can put it
         * back into the title view.
         */
        private void setTitle(String t) {
            mDialogHandles.titleView.setText(t);
            viewModel.setEnvelopeTitle(t);
        }

        /**
         * Each status change also stores the feedback text and runs trackSendingScreen, so each
         * call may send one screen telemetry event.
         */
        private void setStatus(String s) {
            mDialogHandles.statusView.setText(s);
            viewModel.setFeedbackText(s);
            trackSendingScreen();
        }

        private void setContent(String contentText) {
            mDialogHandles.contentView.setText(contentText);
            viewModel.setEnvelopeMessage(contentText);
        }

        /**
         * The visibility value is stored through setPageCount; on recreation onCreate passes
         * getPageCount back to setVisibility and, when it is 0 (View.VISIBLE), restores the
         * message text too.
         */
        private void setContentVisibility(int visibility) {
            mDialogHandles.contentView.setVisibility(visibility);
            viewModel.setPageCount(visibility);
        }

        /**
         * Marks the securing phase in the view model; onCreate checks isAiSummaryEnabled to redraw
         * the indeterminate "securing" state instead of the percent bar.
         */
        private void setSecuring() {
            viewModel.setAiSummaryEnabled(true);
        }

        /**
         * The percent is kept through setRetryCount; onCreate reads getRetryCount to refill the
         * bar and percent label after recreation.
         */
        private void setTaskProgress(int progressPercent) {
            viewModel.setRetryCount(progressPercent);
        }

        /**
         * Handles four result codes from the upload task: progress, completion, error and start.
         * Codes not listed fall through the switch with no effect.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // After recreation the task still holds this receiver; results go to the current one.
            ResultReceiver current = viewModel.getResultReceiver();
            // An old receiver still referenced by the task forwards the result once to the view
            // model's current receiver; the current one sees itself and handles it.
            if (current != null && current != this) {
                current.send(resultCode, resultData);
                return;
            }
            switch (resultCode) {
                // progress update
                case UploadEnvelopeService.RESULT_PROGRESS:
                    // The progress fraction is scaled by the bar's max, e.g. max 100 and 0.456
                    // gives (int) 45.6 = 45, shown as "45%".
                    double progress = resultData.getDouble("UploadTask.progress", 0.0);
                    int i = (int) ((mDialogHandles.progressBar.getMax()) * progress);
                    mDialogHandles.progressBar.setProgress(i);
                    mDialogHandles.percentView.setText(String.format("%s%%", i));
                    setTaskProgress(i);

                    // Above 0.99 the upload is treated as done, so the bar turns indeterminate,
                    // the percent is cleared and the securing status is shown until completion
                    // arrives.
                    if (progress > 0.99) {
                        mDialogHandles.progressBar.setIndeterminate(true);
                        mDialogHandles.percentView.setText("");

                        setStatus(getString(R.string.Upload_securing_document));
                        setSecuring();
                    }
                    break;

                // upload complete
                case UploadEnvelopeService.RESULT_COMPLETE:
                    handleResultComplete();
                    break;

                // upload failed
                case UploadEnvelopeService.RESULT_ERROR:
                    // The exception is stored first so the telemetry call, the draft branch and a
                    // later onResume can all read it from the view model.
                    viewModel.setSendException((Exception) resultData.getSerializable("UploadTask.exception"));
                    viewModel.sendTelemetry(viewModel.getEnvelope(), new HashMap<>(), viewModel.getSendException());

                    // In draft mode the error stays visible in the dialog for five seconds before
                    // finishing with RESULT_FIRST_USER; otherwise handleUploadError decides.
                    if (draftMode) {
                        String errorTitle;
                        // A CREATED envelope was being saved as a draft, so only the saving-failed
                        // title is shown; any other status counts as a send and also logs a
                        // Send_Failure event.
                        if (viewModel.getEnvelope().getStatus() == Envelope.Status.CREATED) {
                            errorTitle = getString(R.string.Upload_SavingFailed);
                        } else {
                            Map<AnalyticsProperty, String> EventProperties = new HashMap<>();
                            EventProperties.put(AnalyticsProperty.Envelope_Id, DSAnalyticsUtil.getMixpanelHashedId(String.valueOf(viewModel.getEnvelope().getID())));
                            EventProperties.put(AnalyticsProperty.Failure, viewModel.getSendException() != null ? viewModel.getSendException().getMessage() : "");
                            EventProperties.put(AnalyticsProperty.Source, viewModel.getSource());
                            EventProperties.put(AnalyticsProperty.Room_Id, viewModel.getEnvelope().getRoomId());
                            EventProperties.put(AnalyticsProperty.Handoff_Event, viewModel.getEnvelope().getTransactionHandOffEvent());
                            // The feature area is Correct for a correction resend and Sending for
                            // every other status.
                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Send_Failure, viewModel.getEnvelope().getStatus() == Envelope.Status.CORRECT ? FeatureArea.Correct : FeatureArea.Sending, EventProperties);
                            errorTitle = getString(R.string.Upload_SendingFailed);
                        }

                        // The message view is hidden so the title and status carry the error.
                        setTitle(errorTitle);
                        setContentVisibility(View.GONE);

                        // Filled only for the two upgradable error codes below; it is returned as
                        // the result intent after the delay.
                        final Intent resultIntent = new Intent();

                        // Both upgradable codes put the code in the result extra and show a toast;
                        // the domain case also moves a SENT envelope back to CREATED.
                        if (viewModel.getSendException() instanceof RESTException && ((RESTException) viewModel.getSendException()).getErrorCode().equals(RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions)) {
                            resultIntent.putExtra("com.dalvoza.ink.DSApplication.UpgradableError", RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions);
                            setStatus(getString(R.string.CFRPart11_sending_error_message));
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(UploadActivity.this, getString(R.string.CFRPart11_sending_error_message), Toast.LENGTH_SHORT).show());
                        } else if (viewModel.getSendException() instanceof RESTException && ((RESTException) viewModel.getSendException()).getErrorCode().equals(RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed)) {
                            resultIntent.putExtra("com.dalvoza.ink.DSApplication.UpgradableError", RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed);
                            setStatus(getString(R.string.DocusignAccess_sending_error_message));
                            if (viewModel.getEnvelope().getStatus() == Envelope.Status.SENT) {
                                viewModel.getEnvelope().setStatus(Envelope.Status.CREATED);
                            }
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(UploadActivity.this, getString(R.string.DocusignAccess_sending_error_message), Toast.LENGTH_LONG).show());
                        } else if (viewModel.getSendException() instanceof RESTException) {
                            setStatus(((RESTException) viewModel.getSendException()).getErrorMessage());
                        }

                        // These two checks run after the RESTException checks, so for these
                        // exception types their status text is the one left on screen.
                        if (viewModel.getSendException() instanceof EnvelopeAllowanceException) {
                            setStatus(getString(R.string.Upload_envelope_service_out_of_envelopes));
                        } else if (viewModel.getSendException() instanceof InvalidIPSHostException) {
                            setStatus(getString(R.string.Upload_envelope_ips_invalid_host_email));
                        }

                        // The result and finish are delayed five seconds so the error title and
                        // status stay readable; resultIntent is final so the lambda can capture
                        // it.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            setResult(RESULT_FIRST_USER, resultIntent);
                            finish();
                        }, 5000);
                    } else {
                        // If the current envelope status is CORRECT, release the editing lock
                        if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getStatus() == Envelope.Status.CORRECT) {
                            viewModel.getEnvelope().deleteEnvelopeLocks();
                        }

                        // A false return, for the CFR permission code only, leaves no dialog and
                        // no finish, so the activity is finished here after five seconds.
                        if (!handleUploadError(viewModel.getSendException())) {
                            new Handler(Looper.getMainLooper()).postDelayed(UploadActivity.this::finish, 5000);
                        } else {
                            // For the allowance error handleUploadError has already finished with
                            // result code 2, so this toast is the only visible message.
                            if (viewModel.getSendException() instanceof EnvelopeAllowanceException) {
                                Toast.makeText(UploadActivity.this, getString(R.string.Upload_envelope_service_out_of_envelopes), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;

                // title update
                case UploadEnvelopeService.RESULT_STARTED:
                    // Called when the task starts; the subject fills the content view, which is
                    // hidden in non-draft mode.
                    updateTitle();
                    setContent(viewModel.getEnvelope().getSubject());
                    break;
            }
        }
    }

    /**
     * Clears the cached envelope and flags the cache for refresh so the home list reloads, then
     * opens home on the ALL filter with any transaction event data attached.
     */
    private void returnToHome() {
        // remove Envelope from Cache
        DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(null);
        DSApplication.getInstance().getEnvelopeCache().setNeedsRefresh(true);
        // The clear-top home intent removes screens above home so this flow does not stay in the
        // back stack.
        Intent intent = DSUtil.createHomeActivityIntentClearTop(this);
        intent.putExtra("DocumentsFilter", Folder.SearchType.ALL);
        if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getTransactionsEventData() != null) {
            intent.putExtra("TransactionsEventData", viewModel.getEnvelope().getTransactionsEventData());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Observer for the view model's loading state; only a true value triggers completion, and a
     * false value is ignored.
     */
    private void handleCompleteSignal(Boolean done) {
        if (done) {
            handleResultComplete();
        }
    }

    /**
     * Observer for the view model's error text; an empty message neither toasts nor finishes.
     */
    private void showErrorAndFinish(String errorMessage) {
        if (!errorMessage.isEmpty()) {
            ViewUtils.showToast(getThisActivity(), errorMessage, 0);
            finish();
        }
    }

    /**
     * Skipped while finishing or while paused (firstLoad is true between onPause and onResume);
     * onResume calls this again for a dialog left showing.
     */
    private void dismissDialogAndGoHome(SendingDialogFragment dlg) {
        if (isFinishing() || viewModel.isFirstLoad()) return;

        // State-loss tolerant dismissal, because this can run from a delayed callback after state
        // is saved.
        dlg.dismissAllowingStateLoss();
        Intent fromLoadDoc = DSUtil.createHomeActivityIntentClearTop(this);
        fromLoadDoc.putExtra("DocumentsFilter", Folder.SearchType.ALL);
        if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getTransactionsEventData() != null) {
            fromLoadDoc.putExtra("TransactionsEventData", viewModel.getEnvelope().getTransactionsEventData());
        }

        startActivity(fromLoadDoc);
        finish();
    }

    /**
     * Shows the sent confirmation for five seconds, then dismissDialogAndGoHome closes it and
     * opens home.
     */
    private void showSentDialog() {
        // remove Envelope from Cache
        DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(null);
        DSApplication.getInstance().getEnvelopeCache().setNeedsRefresh(true);
        // Display success for 5 seconds
        SendingDialogFragment dlg = SendingDialogFragment.newInstance();
        dlg.setEnvelope(viewModel.getEnvelope());
        // The fragment is tagged so onResume can find it if the activity was paused before the
        // delayed dismissal ran.
        getSupportFragmentManager().beginTransaction().add(dlg, SendingDialogFragment.TAG).commitAllowingStateLoss();

        // The delayed call holds the fragment itself; if it fires while paused it returns early
        // and onResume handles the dialog.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDialogAndGoHome(dlg), 5000);
    }

    /**
     * Sends one screen telemetry event with the current status as the reason, the envelope id when
     * present, phone-field and room data, and the SMS delivery flag value.
     */
    private void trackSendingScreen() {
        // Only statuses other than the securing message are reported
        if (viewModel.getFeedbackText() == null
                || viewModel.getFeedbackText().equalsIgnoreCase(
                        getString(R.string.Upload_securing_document))
                || viewModel.getEnvelope() == null) {
            return;
        }

        // Keys are plain strings here, unlike the typed properties of the Send_Failure event.
        Map<String, String> analyticsProperties = new HashMap<>();
        analyticsProperties.put("Feature", "sending");
        if (viewModel.getEnvelope().getID() != null) {
            analyticsProperties.put(
                    "EnvelopeId", viewModel.getEnvelope().getID().toString());
        }
        analyticsProperties.put("Reason", viewModel.getFeedbackText());
        analyticsProperties.put(
                "HasPhoneField",
                String.valueOf(viewModel.getEnvelope().doesEnvelopeHasPhoneField()));
        if (viewModel.getEnvelope().getTransactionsEventData() != null) {
            analyticsProperties.put(
                    "RoomId",
                    viewModel.getEnvelope().getTransactionsEventData().getRoomId());
            analyticsProperties.put(
                    "Event",
                    viewModel.getEnvelope().getTransactionsEventData().getEventName());
        }
        // The flag value is sent as text, e.g. "Enable SMS Delivery true".
        analyticsProperties.put(
                "FirebaseValue",
                "Enable SMS Delivery "
                        + DSApplication.getInstance()
                                .getDsFeature()
                                .isFeatureEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES));
        DSApplication.getInstance()
                .getDSTelemetryLogger()
                .sendSingleTelemetryEvent(
                        EventType.SCREEN.getCategory(),
                        EventType.SCREEN.getEventName(),
                        analyticsProperties,
                        new HashMap<>()
                );
    }

    /**
     * Posting rather than calling directly lets the toast and title set by the caller run first,
     * before the activity finishes.
     */
    private void returnHomeLater() {
        new Handler(Looper.getMainLooper()).post(UploadActivity.this::returnToHome);
    }

    /**
     * Runs when the upload task reports completion and when the view model's loading state turns
     * true; it logs telemetry and then chooses where the user goes.
     */
    private void handleResultComplete() {
        // AI-summary-eligible users refresh the envelope count; others send the success telemetry
        // with no exception.
        if (DSApplication.getInstance().getSendingRepository()
                .isUserEligibleForAISummary()) {
            viewModel.refreshEnvelopeCount();
        } else {
            viewModel.sendTelemetry(viewModel.getEnvelope(), new HashMap<>(), null);
        }

        AppLog.logDebug(UploadActivity.class.getSimpleName(), "onResultComplete");

        // Draft mode: a CREATED envelope was saved as draft and returns home; a sent envelope
        // shows the sent dialog, and a CORRECT resend goes straight home.
        if (draftMode) {
            // The null check comes first; a null envelope falls to the sent-title branch and then
            // returns home through the else path.
            if (viewModel.getEnvelope() != null
                    && viewModel.getEnvelope().getStatus() == Envelope.Status.CREATED) {
                setTitle(getString(R.string.Upload_DraftSaved));
                Toast.makeText(this, getString(
                        R.string.NewSending_draft_saved_successfully),
                        Toast.LENGTH_LONG
                ).show();
                returnHomeLater();
            } else {
                setTitle(getString(R.string.Upload_DocumentSent));
                if (viewModel.getEnvelope() != null
                        && viewModel.getEnvelope().getStatus() != Envelope.Status.CORRECT) {
                    new Handler(Looper.getMainLooper()).post(UploadActivity.this::showSentDialog);
                } else {
                    returnHomeLater();
                }
            }
        } else {

            // Copied into a final local so the same envelope is used for caching and for the id
            // passed to signing or to the caller.
            final Envelope pendingEnvelope = UploadActivity.pendingEnvelope;
            DSUtil.clearAllScanningStorage();

            Intent intent = getIntent();
            // A Google add-on caller gets the envelope through the cache and RESULT_OK; finish
            // does not return here, so the later steps guarded by isFinishing are skipped.
            if (intent.getBooleanExtra("com.dalvoza.ink.DSApplication.isGoogleAddon", false)) {
                DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(pendingEnvelope);
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                // remove Envelope from Cache
                DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(null);
            }

            User currentUser = DSApplication.getInstance().getCurrentUser();

            boolean shouldNotarize = false;

            // A CREATED envelope was only saved, so the user goes to the drafts list; otherwise
            // the recipients at the current routing order decide between signing, notarizing and
            // the caller's result.
            if (viewModel.getEnvelope().getStatus() != Envelope.Status.CREATED) {

                // Only recipients whose routing order equals this value are checked; e.g. with
                // order 1 the current user must be an order-1 recipient to sign now.
                int callerRecipientRoutingOrder = viewModel.getEnvelope().getCurrentRoutingOrder();

                boolean isTemplate = viewModel.getEnvelope().getEnvelopeTemplateDefinition() != null;
                boolean isOnlySigner = false;
                // A copy is iterated so both loops walk one fixed list.
                List<Recipient> recipients = new ArrayList<>(viewModel.getEnvelope().getRecipients());
                for (Recipient rec : recipients) {
                    if (rec.getRoutingOrder() == callerRecipientRoutingOrder) {
                        // For a plain send the user signs here if they are host, or if there is
                        // more than one taggable recipient; e.g. a non-host user with two taggable
                        // recipients gives true. Templates and corrections accept the user or the
                        // host.
                        if (!isTemplate &&
                                viewModel.getEnvelope().getStatus() != Envelope.Status.CORRECT) {
                            isOnlySigner = rec.isUser(currentUser) &&
                                    (rec.isUserHost(currentUser) ||
                                            viewModel.getEnvelope().getTaggableRecipients().size() > 1);
                        } else {
                            isOnlySigner = rec.isUser(currentUser) || rec.isUserHost(currentUser);
                        }
                        if (isOnlySigner) {

                            break;
                        }
                    }
                }

                // The stored document-visibility setting can also make the user the only signer.
                String signingNavigation = SharedPrefsFactory.generalSettingsStore(
                        DSApplication.getInstance()
                ).getDocumentVisibility();

                // With a must-sign-to-view setting, exactly one taggable recipient and a user who
                // can sign, signing opens even if the loop above said no.
                if (signingNavigation != null &&
                        (signingNavigation.equalsIgnoreCase("MustSignToViewUnlessSender") ||
                                signingNavigation.equalsIgnoreCase("MustSignToViewUnlessSenderAccount")) &&
                        viewModel.getEnvelope().getTaggableRecipients().size() == 1 &&
                        viewModel.getEnvelope().canSignAsUser(DSApplication.getInstance().getCurrentUser(), true)) {
                    isOnlySigner = true;
                }

                // Second pass: a matching recipient who is not the only signer returns the
                // envelope id to the caller, and one who is goes to signing; a template recipient
                // needing a notary only sets shouldNotarize.
                for (Recipient rec : recipients) {
                    if (rec.getRoutingOrder() == callerRecipientRoutingOrder) {
                        // Each return below ends the method, so only the first matching recipient
                        // can navigate.
                        if (rec.isUser(currentUser) && !isOnlySigner) {
                            if (!isFinishing()) {
                                if (!isTemplate || !rec.requiresNotary()) {
                                    Intent result = new Intent();
                                    result.putExtra("envelope_id", pendingEnvelope.getParcelableEnvelopeId());
                                    setResult(RESULT_OK, result);
                                    finish();
                                    return;
                                } else {
                                    shouldNotarize = true;
                                }
                            }
                        }

                        if (rec.getRoutingOrder() == callerRecipientRoutingOrder) {
                            // Entered only for the user's own turn; a template recipient that
                            // requires a notary is sent to the hosted-signing list instead of
                            // signing now.
                            if (isOnlySigner && !isFinishing()) {
                                //Allow user to sign is his turn to sign and not yet notarize otherwise notarize
                                if (!isTemplate || !rec.requiresNotary()) {

                                    // The feature flag chooses between the newer signing screen
                                    // and the older signing intent; both open the pending
                                    // envelope.
                                    if (DSApplication.getInstance()
                                            .getDsFeature()
                                            .isFeatureEnabled(FeatureFlag.ONLINE_SIGNING)) {
                                        startActivity(com.dalvoza.signing.ui.SigningActivity.createIntent(
                                                this,
                                                pendingEnvelope.getParcelableEnvelopeId(),
                                                true,
                                                false,
                                                false,
                                                false,
                                                null,
                                                null,
                                                null
                                        ));
                                    } else {
                                        startActivity(
                                                SigningActivity.createSigningIntent(
                                                        this,
                                                        pendingEnvelope.getParcelableEnvelopeId(),
                                                        true
                                                )
                                        );
                                    }
                                    // The slide animation applies to the signing screen just
                                    // started.
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                } else {
                                    shouldNotarize = true;
                                }
                            }
                        }
                    }
                }
            } else {
                // Drafts filter, so the saved draft is shown right away.
                startActivity(DSUtil.createHomeActivityIntent(this).putExtra("DocumentsFilter", Folder.SearchType.DRAFTS));
                setResult(RESULT_OK);
                finish();
            }

            // Reached when no recipient navigated; hosted signing is shown when a notary is
            // needed, else all documents.
            if (!isFinishing()) {
                Intent docs = DSUtil.createHomeActivityIntent(this);
                if (shouldNotarize) {
                    docs.putExtra("DocumentsFilter", Folder.SearchType.HOSTED_SIGNING);
                } else {
                    docs.putExtra("DocumentsFilter", Folder.SearchType.ALL);
                }
                startActivity(docs);
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    /**
     * Must be called before starting this activity; onCreate ends with a general error when
     * neither the view model nor this slot holds an envelope.
     */
    public static void setPendingEnvelope(Envelope e) {
        pendingEnvelope = e;
    }

    /**
     * Only draft mode changes the title: saving, resending for a correction, or sending, chosen
     * from the envelope status.
     */
    private void updateTitle() {

        if (draftMode) {
            if (viewModel.getEnvelope().getStatus() == Envelope.Status.CREATED) {
                setTitle(getString(R.string.BuildEnvelope_saving_draft));
            } else if (viewModel.getEnvelope().getStatus() == Envelope.Status.CORRECT) {
                setTitle(getString(R.string.Correct_Resending));
            } else {
                setTitle(getString(R.string.BuildEnvelope_sending));
            }
        }
    }

    /**
     * Returns whatever was last set and is not cleared by this activity.
     */
    public static Envelope getPendingEnvelope() {
        return pendingEnvelope;
    }

    /** True once an upload error has been shown; onPause keeps it for onResume. */
    private boolean mIsErrorDialogShown;

    /**
     * Returns true when the error is dealt with here by finishing or by a dialog; false, only for
     * the CFR permission code, tells the caller to finish after its delay.
     */
    private boolean handleUploadError(Exception e) {
        // Every handled error either finishes the activity or leaves its error dialog up.
        mIsErrorDialogShown = true;
        DSAnalyticsUtil.getTrackerInstance(UploadActivity.this).sendException(e);
        // Reset the envelope back to the cache in cases of any exception
        DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(viewModel.getEnvelope());
        // A finishing activity shows nothing more, but the flag and cache reset above have already
        // run.
        if (isFinishing()) {
            return true;
        }

        // Empty unless an upgradable error code is added below.
        Intent resultIntent = new Intent();
        if (e instanceof AuthenticationException) {
            Toast.makeText(UploadActivity.this, getString(R.string.Upload_activity_unable_to_authenticate), Toast.LENGTH_SHORT).show();
            DSApplication.getInstance().setCurrentUser(null);
            finish();
            return true;
        } else if (e instanceof EnvelopeAllowanceException) {
            // Result code 2 lets the caller tell an out-of-envelopes failure from other failures,
            // which use RESULT_FIRST_USER.
            setResult(2, resultIntent);
            finish();
            return true;
        } else if (e instanceof RESTException &&
                ((RESTException) e).getErrorCode()
                        == RESTException.ErrorCode.UNABLE_TO_CONVERT_DOCUMENT) {
            setResult(RESULT_FIRST_USER, resultIntent);
            showErrorDialog(getString(R.string.Upload_DocumentConversionFailed), getString(R.string.Upload_DocumentConversionFailed_Details), true);
            return true;
        } else if (e instanceof RESTException &&
                ((RESTException) e).getErrorCode()
                        == RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions) {
            // The code goes into the result intent; no finish happens here, as the caller
            // schedules it.
            resultIntent.putExtra("com.dalvoza.ink.DSApplication.UpgradableError", RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions);
            setResult(RESULT_FIRST_USER, resultIntent);

            return false;
        } else if (e instanceof RESTException &&
                ((RESTException) e).getErrorCode()
                        == RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed) {
            resultIntent.putExtra("com.dalvoza.ink.DSApplication.UpgradableError", RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed);
            setResult(RESULT_FIRST_USER, resultIntent);

            // Finishes at once with the upgradable code so the caller can react to it.
            finish();
            return true;
        } else if (e instanceof RESTException &&
                ((RESTException) e).getErrorCode() == RESTException.ErrorCode.UNSPECIFIED_ERROR) {
            setResult(RESULT_FIRST_USER, resultIntent);
            showErrorDialog(getString(R.string.Error_SorryDocumentFailedToUploadTryAgain), null, true);
            return true;
        } else if (e instanceof RESTException &&
                ((RESTException) e).getErrorCode() ==
                        RESTException.ErrorCode.RECIPIENT_SMS_AUTH_PHONE_MISSING ||
                e instanceof RESTException &&
                        ((RESTException) e).getErrorCode() ==
                                RESTException.ErrorCode.INVALIDAUTHENTICATIONSETUP) {
            setResult(RESULT_FIRST_USER, resultIntent);
            showErrorDialog(getString(R.string.Error_SMS_Authentication), null, true);
            return true;
        } else if (e instanceof RESTException &&
                ((RESTException) e).getErrorCode() ==
                        RESTException.ErrorCode.ONESIGNALLSIGN_NOT_SATISFIED) {
            setResult(RESULT_FIRST_USER, resultIntent);
            showErrorDialog(e.getMessage(), null, true);
            return true;
        } else {
            // Any other exception shows its own message, or a generic retry message when that
            // message is empty or null.
            setResult(RESULT_FIRST_USER, resultIntent);
            if (!TextUtils.isEmpty(e.getMessage())) {
                showErrorDialog(e.getMessage(), null, true);
            } else {
                showErrorDialog(getString(R.string.Error_SorryDocumentFailedToUploadTryAgain), null, true);
            }
            return true;
        }

    }

    /**
     * After a failed send the caller gets RESULT_CANCELED; otherwise the cached envelope is
     * dropped and home opens on the ALL filter.
     */
    @Override
    public void onBackPressed() {
        if (viewModel.getSendException() != null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // remove Envelope from Cache
            DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(null);
            finish();
            startActivity(DSUtil.createHomeActivityIntent(this).putExtra("DocumentsFilter", Folder.SearchType.ALL));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The max dialog width is added to the launching intent before the dialog window style is
        // applied.
        intent.putExtra(
                "forceOverrideWidth",
                (int) getResources().getDimension(R.dimen.config_dialogMaxWidth)
        );

        ViewUtils.applyDialogWindowStyle(this);

        setContentView(R.layout.activity_upload);

        // Keeps the dialog-styled activity open when the user touches outside it.
        setFinishOnTouchOutside(false);

        // A new set of views is bound on every create; the receiver chosen below is pointed at
        // this set.
        DialogHandles dialogHandles = new DialogHandles();
        dialogHandles.titleView = findViewById(R.id.title);
        dialogHandles.contentView = findViewById(R.id.content);
        dialogHandles.statusView = findViewById(R.id.status);
        dialogHandles.progressBar = findViewById(R.id.progress);
        dialogHandles.percentView = findViewById(R.id.percent);

        // Outside draft mode the title and message views stay hidden and only status and progress
        // are shown.
        draftMode = intent.getBooleanExtra("draft_mode", false);
        if (!draftMode) {
            dialogHandles.titleView.setVisibility(View.GONE);
            dialogHandles.contentView.setVisibility(View.GONE);
        }

        // The view model survives recreation, so a running task, its receiver and the mirrored
        // text are still there on a second onCreate.
        viewModel = new ViewModelProvider(this).get(UploadActivityViewModel.class);
        String source = intent.getStringExtra("sending_flow");
        viewModel.setSource((source == null) ? "Sending" : source);
        // Marks the screen active; onPause sets it back to true.
        viewModel.setFirstLoad(false);
        // Copies the pending envelope only on first creation, so a later setPendingEnvelope does
        // not replace the envelope of a running upload.
        if (viewModel.getEnvelope() == null) {
            viewModel.setEnvelope(pendingEnvelope);
        }

        // No envelope to upload: the upload log extra, when present, is recorded to Crashlytics,
        // then the activity cancels with a general error toast.
        if (viewModel.getEnvelope() == null) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("Uploaded Envelope is null");

            String dbgLog = intent.getStringExtra("UploadActivity.UploadLog");

            if (dbgLog != null) {
                crashlytics.log(dbgLog);
                crashlytics.recordException(new Throwable(dbgLog));
            } else {
                crashlytics.recordException(new Throwable("Envelope is null"));
            }

            Toast.makeText(getApplicationContext(), getString(R.string.General_Error), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Redraws either the uploading state, with the saved percent, or the securing state that
        // setSecuring recorded.
        if (!viewModel.isAiSummaryEnabled()) {
            dialogHandles.statusView.setText(R.string.Upload_uploading_document);
            // Toggle on and off the progress bar for Template.
            if (viewModel.getEnvelope() != null && viewModel.getEnvelope().getEnvelopeTemplateDefinition() != null) {
                // Templates report no percent, so the bar stays indeterminate.
                dialogHandles.progressBar.setIndeterminate(true);
            } else {
                dialogHandles.progressBar.setIndeterminate(false);
                dialogHandles.progressBar.setProgress(viewModel.getRetryCount());
                dialogHandles.percentView.setText(String.format("%s%%", viewModel.getRetryCount()));
            }

            dialogHandles.progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.bar_fill_color_default)));
        } else {
            dialogHandles.statusView.setText(R.string.Upload_securing_document);
            dialogHandles.progressBar.setIndeterminate(true);
            dialogHandles.percentView.setText("");
        }

        // These observers drive the path that uses no upload task: a true loading state completes
        // and a non-empty error finishes.
        viewModel.getLoadingState().observe(this, this::handleCompleteSignal);
        viewModel.getShowError().observe(this, this::showErrorAndFinish);

        // The view-model path is used when extras exist without the skip-load key, the envelope is
        // not a template and the user is eligible for AI summary; progress is indeterminate and
        // completion comes through the loading observer.
        if (getIntent().getExtras() != null
                && !getIntent().getExtras().containsKey(LoadDocActivity.EXTRA_SKIP_LOAD)
                && viewModel.getEnvelope().getEnvelopeTemplateDefinition() == null
                && viewModel.isUserEligibleForAISummary()) {
            updateTitle();
            dialogHandles.titleView.setVisibility(View.GONE);
            dialogHandles.contentView.setVisibility(View.GONE);
            dialogHandles.percentView.setText("");
            dialogHandles.progressBar.setIndeterminate(true);

            // Self-signing adds the current user as recipient and puts the envelope in one call;
            // otherwise a CREATED envelope is refreshed in the cache before the put.
            if (viewModel.isSelfSigningOnly()
                    && DSApplication.getInstance().getCurrentUser() != null
                    && viewModel.getEnvelope() != null) {
                viewModel.addRecipientAndPutEnvelopeForSelfSigning(
                        EnvelopeUtils2.buildSelfRecipient(
                                DSApplication.getInstance().getCurrentUser(),
                                viewModel.getEnvelope()
                        )
                );
            } else {
                if (viewModel.getEnvelope() != null
                        && viewModel.getEnvelope().getStatus() == Envelope.Status.CREATED) {
                    viewModel.refreshEnvelopeInCache();
                }
                viewModel.putEnvelope(true);
            }
        } else if (viewModel.getSendingState() == null) {
            // Eligible non-template envelopes have their server copy deleted before a new task
            // uploads again.
            if (viewModel.isUserEligibleForAISummary()
                    && viewModel.getEnvelope().getEnvelopeTemplateDefinition() == null) {
                viewModel.deleteCurrentEnvelopeOnServer();
            }

            // The receiver is stored first because the task is built with the view model's current
            // receiver.
            viewModel.setResultReceiver(new UploadResultReceiver());
            viewModel.setSendingState(new EnvelopeUploadTask(
                    viewModel.getEnvelope(),
                    draftMode, viewModel.getResultReceiver(),
                    viewModel.getSource(),
                    customFieldsManager
            ));

            ((UploadResultReceiver) viewModel.getResultReceiver()).setDialogHandles(dialogHandles);
            // Runs on the thread pool executor, so it is not queued behind other AsyncTasks on the
            // serial executor.
            viewModel.getSendingState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Recreation with a task already running: a new receiver bound to the new views
            // becomes current, and the old receiver forwards results to it.
            viewModel.setResultReceiver(new UploadResultReceiver());
            ((UploadResultReceiver) viewModel.getResultReceiver()).setDialogHandles(dialogHandles);
            // The title, visibility and message are restored from the values the receiver mirrored
            // into the view model.
            if (draftMode) {
                dialogHandles.titleView.setText(viewModel.getEnvelopeTitle());
                dialogHandles.contentView.setVisibility(viewModel.getPageCount());
                if (viewModel.getPageCount() == 0) {
                    dialogHandles.contentView.setText(viewModel.getEnvelopeMessage());
                }
            }

            // Status text is restored only if the receiver stored one.
            if (viewModel.getFeedbackText() != null) {
                dialogHandles.statusView.setText(viewModel.getFeedbackText());
            }
        }
    }

    /**
     * Hides the home and up affordances so the action bar gives no way out during the upload.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps whether an error was handled so onResume can show it again, and marks the screen
     * paused so delayed dialog navigation is skipped.
     */
    @Override
    protected void onPause() {
        viewModel.setEnvelopeSent(mIsErrorDialogShown);
        viewModel.setFirstLoad(true);
        super.onPause();
    }

    /**
     * Clears the paused mark before checking for a sent dialog, since dismissDialogAndGoHome
     * returns early while firstLoad is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.setFirstLoad(false);
        SendingDialogFragment dialog = (SendingDialogFragment)
                getSupportFragmentManager().findFragmentByTag(SendingDialogFragment.TAG);
        // Any sent dialog left from before the pause is dismissed and the user is sent home,
        // because its delayed navigation was skipped.
        if (dialog != null) {
            dismissDialogAndGoHome(dialog);
        }
        // An error handled before the pause is handled again through handleUploadError, and the
        // flag is reset first so it fires only once per pause.
        if (viewModel.isEnvelopeSent()) {
            viewModel.setEnvelopeSent(false);
            if (viewModel.getSendException() != null) {
                handleUploadError(viewModel.getSendException());
            }
        }
    }
}
