/*
 * Uploads an envelope to the server on a background thread and reports each stage to a
 * ResultReceiver. The constructor numbers the tab labels and records whether a draft being saved
 * is an existing draft or a correction. doInBackground then takes one of several paths: create
 * from a template, update a correction, update an existing draft in place, or create a new
 * envelope and void the old one. It copies local fields onto the server's result and publishes
 * progress states. onProgressUpdate stores each state's payload in a shared Bundle and calls
 * dispatchResult. dispatchResult sends a copy to the receiver and, on completion, logs analytics,
 * sets reminder flags and deletes local documents.
 */
package com.dalvoza.ink;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Toast;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.ConversionEvent;
import app.analytics.FlowType;
import app.analytics.ParameterKey;
import app.envelope.Analytics;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.RecipientDeliveryKt;
import app.prefs2.SharedPrefsFactory;
import app.util.CustomFields;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.SigningGroupUser;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempSigningGroupUser;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingConfig;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.worker.DSBillingPlanWorker;
import com.dalvoza.restapi.models.TabsModel;

import envelope.EnvelopeCustomFieldsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Progress values are Object so that each update can carry a state followed by a Double, an
 * Envelope or an Exception.
 */
public class EnvelopeUploadTask extends AsyncTask<Void, Object, Void> {
    private final User currentUser;
    private final Envelope sourceEnvelope;
    /**
     * Written by onProgressUpdate just before dispatchResult reads it; null until the first
     * update.
     */
    private UploadState progressState;
    /**
     * Scratch bundle cleared on every update; dispatchResult sends a copy of it rather than the
     * bundle itself.
     */
    private final Bundle resultBundle;
    private final ResultReceiver resultReceiver;
    private final boolean saveDraft;
    /**
     * Set by the constructor for a CREATED envelope saved as draft, and again in doInBackground
     * when a cached draft exists; read by updateSendReminder.
     */
    private boolean isExistingDraft;
    private boolean isCorrect;
    private String source;
    /**
     * Set only on the template path of doInBackground; it feeds the Template_Used analytics value
     * and stops the send reminder flag.
     */
    private boolean templateUsed;
    private EnvelopeCustomFieldsProvider uploadOptions;

    private enum UploadState {
        STARTED,
        UPLOADING,
        COMPLETE,
        ERROR
    }

    EnvelopeUploadTask(Envelope envelope, boolean saveAsDraft, ResultReceiver receiver, String uploadSource, EnvelopeCustomFieldsProvider customFieldsProvider) {
        this.sourceEnvelope = envelope;
        this.saveDraft = saveAsDraft;
        this.currentUser = DSApplication.getInstance().getCurrentUser();
        this.resultBundle = new Bundle();
        this.resultReceiver = receiver;
        this.source = uploadSource;
        this.uploadOptions = customFieldsProvider;

        // Runs before any upload, so the labels it writes on the source envelope's tabs are part
        // of what is sent.
        applyTabLabels();

        // set if this is an existing saved draft we're sending or an existing
        // envelope being corrected
        if (saveAsDraft) {
            // Envelopes are only classified when saveAsDraft is true; any other status, or
            // saveAsDraft false, leaves both flags false.
            if (envelope.getStatus() == Envelope.Status.CREATED) {
                this.isExistingDraft = true;
            } else if (envelope.getStatus() == Envelope.Status.CORRECT) {
                this.isCorrect = true;
            }
        }
    }

    /**
     * Sets the application's has-handled-last-send flag after an upload. It returns without change
     * when no account is cached or no sends remain. It also returns when the user or account ID is
     * missing or equals the fixed ID string below. Otherwise it asks DSBillingPlanWorker to
     * refresh billing info, re-reads the account and plan, and sets the flag true when sends
     * remain or the plan has a successor plan.
     */
    private void updateLastSendFlag() {
        Account userAccount = DSApplication.getInstance().getAccount();
        if (userAccount == null || userAccount.getBillingPeriod().getEnvelopesRemaining() <= 0) {
            return;
        }

        if (currentUser == null || currentUser.getAccountID() == null
                || currentUser.getAccountID().toString().equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }

        DSBillingPlanWorker.refreshBillingInfo(DSApplication.getInstance());

        // Read again after the refresh call, so the values below come from whatever the
        // application holds afterward.
        userAccount = DSApplication.getInstance().getAccount();
        BillingPlan currentBillingPlan = DSApplication.getInstance().getBillingPlan();

        if (userAccount == null || currentBillingPlan == null) {
            return;
        }

        boolean hasSuccessorPlan = BillingConfig.SuccessorPlans.fromId(currentBillingPlan.getPlanId()) != null;
        boolean hasRemainingSends =
            userAccount.getBillingPeriod().getEnvelopesRemaining() != 0;
        DSApplication.getInstance().setHasHandledLastSend(hasRemainingSends
                || hasSuccessorPlan);
    }

    /**
     * Copy envelope fields from the source envelope and the current user
     * onto the envelope returned by the server
     */
    private void copyEnvelopeFields(Envelope result) {
        // Custom fields, documents and recipients are taken through a TempEnvelope built from the
        // source, while the other fields come straight from sourceEnvelope.
        TempEnvelope sourceError = new TempEnvelope(this.sourceEnvelope);
        result.setCompleted(this.sourceEnvelope.getCompleted());
        result.setCreated(this.sourceEnvelope.getCreated());
        result.setCustomFields(sourceError.getCustomFields());
        result.setDocuments(sourceError.getDocuments());
        result.setEmailBlurb(this.sourceEnvelope.getEmailBlurb());
        result.setOwner(this.sourceEnvelope.getOwner());
        result.setRecipients(sourceError.getRecipients());
        result.setSenderCompany(this.sourceEnvelope.getSenderCompany());
        // currentUser and its user and account IDs must be non-null here; a null throws, and
        // doInBackground turns that into an ERROR update.
        result.setSenderEmail(this.currentUser.getEmail());
        result.setSenderName(this.currentUser.getUserName());
        result.setSenderUserId(this.currentUser.getUserID().toString());
        result.setSenderAccountId(this.currentUser.getAccountID().toString());
        result.setSent(this.sourceEnvelope.getSent());
        result.setStatus(this.sourceEnvelope.getStatus());
        result.setIsAutoTagged(this.sourceEnvelope.isAutoTagged());
        for (Recipient recipient : result.getRecipients()) {
            // Each recipient's tabs are rebuilt through TabsModel keyed by its recipient ID, and
            // its signing group users are rewrapped as TempSigningGroupUser.
            recipient.setTabs(new TabsModel(recipient.getRecipientId(),
                    recipient.getTabs()).buildTabs(false));
            List<SigningGroupUser> tempSigningGroupUsers = new ArrayList<>();
            for (SigningGroupUser signingGroupUser : recipient.getSigningGroupUsers()) {
                tempSigningGroupUsers.add(new TempSigningGroupUser(signingGroupUser));
            }
            recipient.setSigningGroupUsers(tempSigningGroupUsers);
        }
        result.setSubject(this.sourceEnvelope.getSubject());
    }

    /**
     * Maps progressState to a result code and sends it to the receiver. For COMPLETE it also moves
     * the pending envelope's ID into sourceEnvelope, logs analytics, updates the send reminder and
     * deletes local documents.
     */
    private void dispatchResult() {
        // Copied so that the clear at the start of the next onProgressUpdate cannot empty a bundle
        // already handed to the receiver.
        Bundle resultState = new Bundle(this.resultBundle);

        switch (this.progressState) {
            case STARTED:
                this.resultReceiver.send(UploadEnvelopeService.RESULT_STARTED, resultState);
                break;

            case ERROR:
                this.resultReceiver.send(UploadEnvelopeService.RESULT_ERROR, resultState);
                break;

            case UPLOADING:
                this.resultReceiver.send(UploadEnvelopeService.RESULT_PROGRESS, resultState);
                break;

            case COMPLETE:
                Envelope pendingEnvelope = UploadActivity.getPendingEnvelope();
                if (pendingEnvelope == null) {
                    // Without a pending envelope the COMPLETE case sends nothing, so the receiver
                    // never gets RESULT_COMPLETE.
                    return;
                }
                AppLog.logDebug("UploadTask", " Env id: "
                        + pendingEnvelope.getID() + "Upload Env id: " + this.sourceEnvelope.getID());
                this.sourceEnvelope.setID(pendingEnvelope.getID());

                boolean isSelfSignAndReturn;
                // Example: one recipient who passes isSelfSignBeforeSend for the current user
                // gives true; two or more recipients always give false.
                isSelfSignAndReturn = pendingEnvelope.getRecipients().size() == 1
                        && pendingEnvelope.isSelfSignBeforeSend(DSApplication.getInstance().getCurrentUser());

                // Send_Success is tracked for every status but CREATED, except for a
                // sign-and-return envelope that is not a correction. Example: a SENT single
                // self-sign envelope skips the event, while a CORRECT one with the same recipient
                // logs it.
                if (pendingEnvelope.getStatus() != Envelope.Status.CREATED
                        && (pendingEnvelope.getStatus() == Envelope.Status.CORRECT
                        || !isSelfSignAndReturn)
                ) {
                    boolean isEnvelopeTypeSet = false;
                    // Only one ENVELOPE_TYPES field with a non-blank value is needed, so the loop
                    // stops at the first match.
                    for (CustomField customField: pendingEnvelope.getCustomFields()) {
                        if (EnvelopeCustomFields.ENVELOPE_TYPES.equals(customField.getName())
                                && customField.getValue() != null
                                && !customField.getValue().isBlank()) {
                            isEnvelopeTypeSet = true;
                            break;
                        }
                    }

                    // Send analytics event about successful send
                    Map<AnalyticsProperty, String> properties = new HashMap<>();
                    properties.put(
                        AnalyticsProperty.Envelope_Id,
                        DSAnalyticsUtil.getMixpanelHashedId(
                            String.valueOf(pendingEnvelope.getID())
                        )
                    );
                    properties.put(
                        AnalyticsProperty.Tag_Method,
                        pendingEnvelope.isAutoTagged() ? "Auto" : "Manual"
                        );
                    properties.put(
                        AnalyticsProperty.Prefill_Tags,
                        String.valueOf(pendingEnvelope.getDefaultTextAdded())
                    );
                    properties.put(
                        AnalyticsProperty.Responsive,
                        pendingEnvelope.getDisableResponsiveDocument() ? "No" : "Yes"
                    );
                    properties.put(
                        AnalyticsProperty.Default_Signing_Responsive_View,
                        pendingEnvelope.getDefaultSigningResponsiveView() ? "Yes" : "No"
                    );
                    if (this.source != null) {
                        properties.put(AnalyticsProperty.Source, this.source);
                    }
                    properties.put(
                        AnalyticsProperty.Sign_And_Return,
                        isSelfSignAndReturn ? "Yes" : "No"
                    );
                    properties.put(AnalyticsProperty.Room_Id,
                        pendingEnvelope.getRoomId());
                    properties.put(AnalyticsProperty.Handoff_Event,
                        pendingEnvelope.getTransactionHandOffEvent());
                    properties.put(
                        AnalyticsProperty.Signing_Group,
                        pendingEnvelope.hasSigningRecipient() ? "true" : "false"
                    );
                    properties.put(
                        AnalyticsProperty.Template_Used,
                        String.valueOf(templateUsed)
                    );
                    properties.put(
                        AnalyticsProperty.Add_Envelope_Message,
                        pendingEnvelope.getEmailBlurb() == null
                            || pendingEnvelope.getEmailBlurb().isBlank() ? "No" : "Yes"
                    );
                    properties.put(
                        AnalyticsProperty.Envelope_Type,
                        isEnvelopeTypeSet ? "Yes" : "No"
                    );

                    // add event tracking for defined custom fields
                    Map<AnalyticsProperty, String> eventDataForCustomFields =
                            sourceEnvelope.getEventDataForCustomFields();
                    // Added after the fixed properties, so a key present in both takes the value
                    // from these maps.
                    properties.putAll(eventDataForCustomFields);
                    properties.putAll(RecipientDeliveryKt.countRecipientsByMethod(sourceEnvelope));

                    DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                        AnalyticsEvent.Send_Success,
                        isCorrect ? FeatureArea.Correct : FeatureArea.Sending,
                        properties
                    );
                }

                if (this.saveDraft) {
                    // Make sure envelope isn't still in CREATED state from draft
                    if (pendingEnvelope.getStatus() != Envelope.Status.CREATED) {
                        Bundle bundle = new Bundle();
                        bundle.putString(
                            "Category",
                            isCorrect ? FlowType.Correct.name() : FlowType.Sending.name()
                        );
                        bundle.putString(
                            ParameterKey.Envelope_ID.name(),
                            String.valueOf(pendingEnvelope.getID())
                        );
                        Analytics.logEvent(
                            DSApplication.getInstance(),
                            ConversionEvent.Send_Success.name(),
                            bundle
                        );
                        // On this path documents are deleted before RESULT_COMPLETE is sent; on
                        // the other path they are deleted after it.
                        pendingEnvelope.deleteDocuments();
                        if (this.sourceEnvelope != null) {
                            this.sourceEnvelope.deleteDocuments();
                            this.sourceEnvelope.deletePagedDocuments();
                        }
                    }

                    updateSendReminder(pendingEnvelope);
                    // Scanning storage is cleared on this path whatever the envelope's status.
                    DSUtil.clearAllScanningStorage();
                    if (pendingEnvelope.getStatus() == Envelope.Status.CREATED
                            && DSApplication.getInstance() != null) {
                        // dispatchResult is reached from onProgressUpdate on the main thread,
                        // which lets the Toast be shown here.
                        Toast.makeText(DSApplication.getInstance(), DSApplication.getInstance().getString(R.string.NewSending_draft_saved_successfully), Toast.LENGTH_LONG).show();
                    }
                } else {
                    updateSendReminder(pendingEnvelope);
                }

                // The receiver gets the copy taken at the top of the method, from the bundle
                // onProgressUpdate filled.
                this.resultReceiver.send(UploadEnvelopeService.RESULT_COMPLETE, resultState);

                if (!this.saveDraft) {
                    pendingEnvelope.deleteDocuments();
                    pendingEnvelope.deletePagedDocuments();
                    if (this.sourceEnvelope != null) {
                        this.sourceEnvelope.deleteDocuments();
                        this.sourceEnvelope.deletePagedDocuments();
                    }
                }
                break;
        }
    }

    private void updateSendReminder(Envelope pendingEnvelope) {
        if (!this.isExistingDraft && !this.isCorrect && !this.templateUsed && !pendingEnvelope.isSelfSign(currentUser)) {
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance().getApplicationContext())
                .setHasSentEnvelope(true);
        }
    }

    /**
     * Assign numbered tab labels to the text, checkbox and radio tabs in the envelope
     */
    private void applyTabLabels() {
        // Example: tabs [Text, other type] for one recipient and [Checkbox, Radio in group Pay]
        // for the next become "Text tab 1", unlabeled, "Check box 3", and "Pay4" with group label
        // "Pay".
        int tabIndex = 0;

        for (Recipient recipient : this.sourceEnvelope.getRecipients()) {
            for (Tab tab : recipient.getTabs()) {
                // Incremented before the switch, so every tab uses up a number even when its type
                // gets no label, and the count runs on across recipients.
                tabIndex++;
                switch (tab.getType()) {
                    case Text:
                        tab.setTabLabel("Text tab " + tabIndex);
                        break;
                    case Checkbox:
                        tab.setTabLabel("Check box " + tabIndex);
                        break;
                    case RadioGroup:
                    case Radio:
                        // Radio labels join the group name and index with no separator; the group
                        // label is the bare group name.
                        tab.setTabLabel(tab.getGroupName() + tabIndex);
                        tab.setGroupLabel(tab.getGroupName());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... unused) {
        // STARTED goes out before any network call, so the receiver hears from the task even if
        // the first call fails.
        this.publishProgress(UploadState.STARTED);

        try {
            Envelope resultEnvelope;
            // The template path is chosen whenever a template definition is present, whatever the
            // envelope's status.
            if (this.sourceEnvelope.getEnvelopeTemplateDefinition() == null) {
                if (this.sourceEnvelope.getStatus() == Envelope.Status.CORRECT) {
                    // A correction uses the correct status the envelope already holds, not one
                    // computed from a cached draft.
                    EnvelopeCorrectStatus correctInfo = this.sourceEnvelope.getEnvelopeCorrectStatus();
                    resultEnvelope = ForkliftResults.execute(
                        DataAccessFactory.getFactory().envelopeManager(true).updateEnvelope(this.sourceEnvelope,
                                this.currentUser, correctInfo, new ProgressListener() {
                                    @Override
                                    public void madeProgress(double progress) {
                                        EnvelopeUploadTask.this.publishProgress(UploadState.UPLOADING,
                                                progress);
                                    }
                                }, this.uploadOptions)).getResult();
                } else {
                    Account account = DSApplication.getInstance().getAccount();
                    // if last send then we'll create a new envelope and void the
                    // previous sent envelope
                    Envelope savedDraft =
                        DSApplication.getInstance().getEnvelopeCache().getDraftEnvelope();
                    // The last-send case needs all of these: zero envelopes remaining, exactly one
                    // recipient, and self-sign before send. Dropping the cached draft forces the
                    // create branch below, and custom fields are merged with defaults before that.
                    if (account != null
                            && account.getBillingPeriod() != null
                            && account.getBillingPeriod().getEnvelopesRemaining() == 0
                            && this.sourceEnvelope.getRecipients().size() == 1
                            && this.sourceEnvelope.isSelfSignBeforeSend(DSApplication.getInstance().getCurrentUser())) {
                        savedDraft = null;
                        DSApplication.getInstance().getEnvelopeCache().setDraftEnvelope(null);
                        this.sourceEnvelope.setCustomFields(CustomFields.mergeWithDefaults(sourceEnvelope.getCustomFields()));
                    }

                    // Both an envelope ID and a cached draft are needed to update in place;
                    // otherwise a new envelope is created.
                    if (this.sourceEnvelope.getID() != null && savedDraft != null) {
                        this.isExistingDraft = true;
                        if (this.sourceEnvelope.getStatus() == Envelope.Status.CREATED
                                && EnvelopeUtils2.hasNoChanges(savedDraft, this.sourceEnvelope)) {
                            // Draft unchanged, nothing to save
                            AppLog.logDebug("UploadTask",
                                    "draft envelope has not changed, nothing to save");

                            // The unchanged draft is returned as the result without any upload,
                            // and a lock it holds is released because no update follows.
                            if (this.sourceEnvelope.getEnvelopeLock() != null) {
                                // delete the lock
                                ForkliftResults.execute(DataAccessFactory.getFactory().envelopeLockManager(false)
                                    .deleteEnvelopeLock(this.sourceEnvelope.getID(),
                                    this.currentUser, this.sourceEnvelope.getEnvelopeLock(), false));
                            }

                            resultEnvelope = this.sourceEnvelope;
                        } else {
                            // A lock is created only when none is held or the held one has
                            // expired; a live lock is reused.
                            if (this.sourceEnvelope.getEnvelopeLock() == null
                                || this.sourceEnvelope.getEnvelopeLock()
                                .hasEnvelopeLockExpired()) {
                                // create a new lock
                                EnvelopeLock newLock = ForkliftResults.execute(DataAccessFactory.getFactory()
                                    .envelopeLockManager(false).createEnvelopeLock(this.sourceEnvelope.getID(),
                                    this.currentUser)).getResult();
                                this.sourceEnvelope.setEnvelopeLock(newLock);
                            }

                            EnvelopeCorrectStatus correctInfo;
                            // The correct status comes from comparing the cached draft with the
                            // edited source envelope.
                            correctInfo = EnvelopeUtils2.buildCorrectStatus(savedDraft, this.sourceEnvelope);

                            resultEnvelope = ForkliftResults.execute(
                                DataAccessFactory.getFactory().envelopeManager(true).updateEnvelope(
                                    this.sourceEnvelope, this.currentUser,
                                correctInfo, new ProgressListener() {
                                    @Override
                                    public void madeProgress(double progress) {
                                        EnvelopeUploadTask.this.publishProgress(
                                                UploadState.UPLOADING, progress);
                                    }
                                }, this.uploadOptions)).getResult();
                        }
                    } else {
                        // create the new envelope from a copy so the source envelope stays unchanged
                        TempEnvelope tempEnvelope = new TempEnvelope(this.sourceEnvelope);
                        // Only the copy loses its ID; the source keeps its ID, so the old envelope
                        // can still be voided below.
                        tempEnvelope.setID(null);
                        resultEnvelope = ForkliftResults.execute(
                            DataAccessFactory.getFactory().envelopeManager(true).createEnvelope(
                                tempEnvelope, this.currentUser, new ProgressListener() {
                                    @Override
                                    public void madeProgress(double progress) {
                                        EnvelopeUploadTask.this.publishProgress(
                                                UploadState.UPLOADING, progress);
                                    }
                                }, this.uploadOptions)).getResult();

                        // The old envelope is voided only after the create succeeds; an exception
                        // from the create goes to the catch and skips this.
                        if (this.sourceEnvelope.getID() != null) {
                            ForkliftResults.execute(DataAccessFactory.getFactory().envelopeManager(false)
                                .voidAndDeleteEnvelope(this.sourceEnvelope, this.currentUser));
                        }
                    }

                    // We reset saved Envelope after publishing it
                    DSApplication.getInstance().getEnvelopeCache().setDraftEnvelope(null);
                }
            } else {
                this.templateUsed = true;
                resultEnvelope = ForkliftResults.execute(DataAccessFactory.getFactory().templateManager()
                    .createFromTemplate(this.sourceEnvelope, this.currentUser,
                    new ProgressListener() {
                        @Override
                        public void madeProgress(double progress) {
                            EnvelopeUploadTask.this.publishProgress(UploadState.UPLOADING,
                                    progress);
                        }
                    }, this.uploadOptions)).getResult();

                // Only the template path saves its result through EnvelopeUtils2 here.
                EnvelopeUtils2.saveEnvelope(this.currentUser, resultEnvelope);
            }

            // Keep the envelope ID so it can be restored after copying the
            // source envelope's fields
            UUID envelopeId = resultEnvelope.getID();

            copyEnvelopeFields(resultEnvelope);

            resultEnvelope.setID(envelopeId);

            // Reached only after a successful upload; any exception above skips the billing check.
            this.updateLastSendFlag();

            // The result envelope travels as the second progress value and becomes the pending
            // envelope in onProgressUpdate.
            this.publishProgress(UploadState.COMPLETE, resultEnvelope);
        } catch (Exception error) {
            // An exception from any path ends as a single ERROR update carrying it; the task
            // itself always returns null.
            this.publishProgress(UploadState.ERROR, error);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        // Cleared first so that keys from an earlier state never reach this state's result.
        this.resultBundle.clear();
        // progress[0] is always an UploadState. progress[1] is a Double for UPLOADING, an Envelope
        // for COMPLETE and an Exception for ERROR, matching every publishProgress call in
        // doInBackground.
        this.progressState = (UploadState) progress[0];

        switch (this.progressState) {
            case STARTED:
                break;

            case UPLOADING:
                this.resultBundle.putDouble("UploadTask.progress", (Double) progress[1]);
                break;

            case COMPLETE:
                // Must be set before dispatchResult, which reads it back through
                // UploadActivity.getPendingEnvelope.
                UploadActivity.setPendingEnvelope((Envelope) progress[1]);
                break;

            case ERROR:
                this.resultBundle.putSerializable("UploadTask.exception", (Exception) progress[1]);
                break;
        }

        this.dispatchResult();
    }

    /**
     * Every result goes out through onProgressUpdate, so nothing remains to do once doInBackground
     * returns.
     */
    @Override
    protected void onPostExecute(Void x) {
    }

}
