/*
 * Collects the shared steps of building, saving, uploading and discarding a sending envelope as
 * default methods that an activity or fragment picks up by implementing the interface. Every step
 * reaches the host through getImplementingActivity and reads or clears the current and saved
 * envelopes held in the application-wide envelope cache, so implementers share that state rather
 * than owning it. Upload runs validateAndUploadEnvelope, then isEnvelopeEligibleForUpload, then
 * uploadEnvelope, which hands the envelope to UploadActivity. Discarding runs discardDraft, then
 * finishDiscardDraft, which clears the cache and chooses where to go next. Navigation and dialog
 * hooks default to doing nothing and are filled in by implementers.
 */
package com.dalvoza.ink.sending;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.db.FolderModel;
import com.dalvoza.db.FolderModelDao;
import com.dalvoza.ink.LoadDocActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.UploadActivity;
import com.dalvoza.ink.sending.home.SendingDocListFragment;
import com.dalvoza.transactions.domain.event.TransactionsEventData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.prefs2.SharedPrefsFactory;
import com.dalvoza.ink.BuildActivity;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action0;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Common interface for sending tasks
 */

public interface BuildEnvelopeCommonInterface {

    /**
     * Fields in an interface are implicitly static and final, so this is computed once and holds
     * the interface's simple class name.
     */
    String TAG = buildTag();

    private static String buildTag() {
        return BuildEnvelopeCommonInterface.class.getSimpleName();
    }

    /**
     * Used as the key that showDiscardDraftDialog passes to showDialog, so an implementer can tell
     * which dialog returned a result.
     */
    String TAG_DIALOG_DISCARD_DRAFT = "$TAG.discardDraft";

    String TAG_DIALOG_SAVE_ONLY_DRAFT = "$TAG.saveOnlyDraft";
    String ACTION_LOAD_DRAFT = "BuildEnvelopeCommonInterface.LoadDraft";
    String TAG_DIALOG_DUPLICATE_RECIPIENTS = "$TAG.duplicateRecipients";

    /**
     * The default null suits an activity-only implementer, but checkUpload calls getString on this
     * fragment when it must supply a fallback subject.
     */
    default Fragment getImplementingFragment() {
        return null;
    }
    DSActivity getImplementingActivity();

    // The following shall be overriden where appropriate
    default void goToRecipientsAndMessaging(boolean isDraftRequired) { }
    default void goToRecipientsAndMessaging() { }

    default void finishDiscardDraft() { finishDiscardDraft(false); }

    /**
     * Chooses the back action from the envelope and the current fragment. A null envelope clears
     * both cached envelopes and closes the activity. Any fragment other than the document list
     * returns to the documents step. On the document list, a saved envelope with an ID closes
     * quietly only when a saved copy exists and shows no changes; otherwise the user is asked to
     * save. An unsaved envelope prompts only if it already holds documents or recipients.
     */
    default void backOut(Fragment fragment, Envelope envelope) {

        DSApplication app = DSApplication.getInstance();
        DSActivity activity = getImplementingActivity();
        if (envelope == null) {
            app.getEnvelopeCache().setCurrentEnvelope(null);
            app.getEnvelopeCache().setSavedEnvelope(null);
            activity.finish();
        }
        else if (!(fragment instanceof SendingDocListFragment)) {
            goToDocuments();
            activity.supportInvalidateOptionsMenu();
        }

        // Otherwise, we're on the SendingDocListFragment
        else if (envelope.getID() != null) {
            Envelope lastEnvelope = app.getEnvelopeCache().getSavedEnvelope();
            // Both "no saved copy" and "saved copy with changes" lead to the save dialog; only an
            // unchanged saved copy is discarded without asking.
            if (lastEnvelope == null || EnvelopeUtils2.hasNoChanges(lastEnvelope, envelope)) {
                if (lastEnvelope == null) {
                    showSaveDraftDialog();
                }
                else {
                    finishDiscardDraft();
                }
            }
            else {
                showSaveDraftDialog();
            }
        }
        else if (
                (envelope.getDocuments() != null && envelope.getDocuments().size() > 0) ||
                (envelope.getRecipients() != null && envelope.getRecipients().size() > 0)) {

            showSaveDraftDialog();
        }
        else { finishDiscardDraft();
        }
    }

    default void validateAndUploadEnvelope(Envelope envelope, boolean saveDraft, String sendingFlow) {

        DSActivity activity = getImplementingActivity();
        if (activity.isFinishing() || envelope == null) {
            AppLog.logError(TAG, "validateAndUploadEnvelope: activity or envelope is null, returning...");
            return;
        }
        // Status and creation time are set before the eligibility checks, so the envelope keeps
        // them even when validation fails and nothing is uploaded.
        envelope.setStatus(Envelope.Status.CREATED);
        envelope.setCreated(Calendar.getInstance().getTime());

        if (isEnvelopeEligibleForUpload(envelope)) {
            // Eligibility has just confirmed that the cached current envelope is this same object,
            // so passing the cached one uploads the validated envelope.
            Envelope env = DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope();
            uploadEnvelope(env, saveDraft, sendingFlow);
        }
    }

    /**
     * Fills a missing or empty subject with the first document's name and writes it back to the
     * envelope. It returns an empty string for a null envelope or when the subject is still null.
     */
    default String getEnvelopeSubject(Envelope envelope, Fragment fragment) {
        if (envelope != null && (envelope.getSubject() == null || envelope.getSubject().length() == 0)) {
            envelope.setSubject(envelope.getFirstDocName());
        }
        return envelope != null && envelope.getSubject() != null ? envelope.getSubject() : "";
    }

    /**
     * Checks run in a fixed order, and the first failure stops the rest: host finishing or
     * envelope null, the envelope no longer being the cached current one, subject preparation,
     * total file size, then connectivity. checkUpload fills in the subject as a side effect, so it
     * runs even though it never rejects.
     */
    default boolean isEnvelopeEligibleForUpload(Envelope envelope) {

        DSActivity activity = getImplementingActivity();
        Fragment fragment = getImplementingFragment();
        if (activity.isFinishing() || envelope == null) {
            AppLog.logError(TAG, "isEnvelopeEligibleForUpload: activity or envelope is null, returning...");
            return false;
        }

        DSApplication app = DSApplication.getInstance();
        // verify the envelope hasn't been sent already
        if (app.getEnvelopeCache().getCurrentEnvelope() != envelope) {
            Toast.makeText(app, app.getString(R.string.BuildEnvelope_activity_oops_document_has_already_been_sent), Toast.LENGTH_SHORT).show();
            activity.finish();
            return false;
        }

        if (!checkUpload(envelope, fragment) || !checkEnvelopeFileSizeOK(activity, envelope, TAG)) {
            return false;
        }

        final boolean isOnline = app.isConnected();
        if (!isOnline) {
            Toast.makeText(app, app.getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    default void showSaveDraftDialog() { }

    default void showDiscardDraftDialog() {

        DSActivity activity = getImplementingActivity();
         activity.showDialog(TAG_DIALOG_DISCARD_DRAFT,
            activity.getString(R.string.NewSending_discard_draft),
            activity.getString(R.string.NewSending_discard_draft_message),
            activity.getString(R.string.NewSending_discard_draft),
            activity.getString(R.string.Common_Action_Cancel), null, true);
    }

    default void uploadEnvelope(Envelope envelope, boolean isSaveDraft) {
        uploadEnvelope(envelope, isSaveDraft, "Sending");
    }

    /**
     * The envelope is passed to UploadActivity through a static setter rather than the intent, and
     * the result returns to the host under BuildActivity.REQUEST_UPLOAD. Only a draft whose status
     * is still CREATED skips the send event, the visibility data and custom-field sanitizing;
     * instead it drops the app-name custom field and records a Save_Draft event.
     */
    default void uploadEnvelope(Envelope env, boolean isSaveDraft, String sendingFlow) {
        DSActivity activity = getImplementingActivity();

        if (activity.isFinishing()) {
            AppLog.logError(TAG, "uploadEnvelope: activity is finishing, returning...");
            return;
        }

        // A null envelope is recorded as a non-fatal crash report, and the user sees a generic
        // error instead of an upload.
        if (env == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Envelope is null"));
            Toast.makeText(DSApplication.getInstance().getApplicationContext(), DSApplication.getInstance().getApplicationContext().getString(R.string.General_Error), Toast.LENGTH_SHORT).show();
            return;
        }
        
        DSApplication app = DSApplication.getInstance();
        DSAnalyticsUtil analytics = DSAnalyticsUtil.getTrackerInstance(app);

        UploadActivity.setPendingEnvelope(env);
        Intent next = new Intent(activity, UploadActivity.class)
                .putExtra("draft_mode", isSaveDraft)
                .putExtra("sending_flow", sendingFlow);

        if (isSaveDraft) {
            if (env.getStatus() == Envelope.Status.CREATED) {
                env.removeAppNameCustomField();
                Map<AnalyticsProperty, String> properties = new HashMap<>();
                properties.put(AnalyticsProperty.Source, sendingFlow);
                properties.put(AnalyticsProperty.Room_Id, env.getRoomId());
                properties.put(AnalyticsProperty.Handoff_Event, env.getTransactionHandOffEvent());
                analytics.track(AnalyticsEvent.Save_Draft, FeatureArea.Manage, properties);
            }
            else {
                analytics.sendSendEvent();

                // Don't set the visibility field if the user is self signing.
                if (!env.isSelfSignBeforeSend(DSApplication.getInstance().getCurrentUser())) {
                    setDocumentVisibilityData(env);
                }

                EnvelopeUtils2.sanitizeCustomFields(env);
            }
        }
        else {
            // The send event is skipped only when the current user can sign the envelope and it
            // has exactly one recipient. With two recipients, or when the user cannot sign, the
            // event is still sent.
            if (!env.canSignAsUser(app.getCurrentUser()) || env.getRecipients().size() != 1) {
                analytics.sendSendEvent();
            }
            // Don't set the visibility field if the user is self signing.
            if (!env.isSelfSignBeforeSend(DSApplication.getInstance().getCurrentUser())) {
                setDocumentVisibilityData(env);
            }

            EnvelopeUtils2.sanitizeCustomFields(env);
        }

        FirebaseCrashlytics.getInstance().log("Starting Upload Activity from " + BuildEnvelopeCommonInterface.class.getSimpleName());
        // Loading is skipped for an envelope that has never been saved (no ID) or that the sender
        // signs before sending.
        if (null == env.getID() || env.isSelfSignBeforeSend(DSApplication.getInstance().getCurrentUser())) {
            next.putExtra(LoadDocActivity.EXTRA_SKIP_LOAD, true);
        }
        next.putExtra("UploadActivity.UploadLog", "Starting Upload Activity from " + BuildEnvelopeCommonInterface.class.getSimpleName());

        activity.startActivityForResult(next, BuildActivity.REQUEST_UPLOAD);
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Acts only when the account allows document visibility and the setting is one of the two
     * must-sign-to-view values. Each taggable recipient other than the current user is then
     * excluded from every envelope document on which they have no tab. For example, with documents
     * 1, 2 and 3 and a recipient whose tabs all sit on document 2, the excluded list holds "1" and
     * "3", in HashSet iteration order.
     */
    default void setDocumentVisibilityData(Envelope env) {

        String enforceSignerVisibility = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getDocumentVisibility();

        if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getAllowDocumentVisibility()) {
            if ((null != enforceSignerVisibility && (enforceSignerVisibility.equals("MustSignToViewUnlessSender") || enforceSignerVisibility.equals("MustSignToViewUnlessSenderAccount")))) {
                env.setEnforceSignerVisibility(true);

                // Gathers the IDs of all the envelope's documents; a document with no tab for a
                // recipient is excluded for that recipient.
                Set<Integer> favDocs = new HashSet<>();
                for (Document document : env.getDocuments()) {
                    favDocs.add(document.getID());
                }

                for (Recipient recip : env.getTaggableRecipients()) {

                    // Exclude documents without tabs for each recipient; skip the current user
                    if (!recip.isUser(DSApplication.getInstance().getCurrentUser())) {
                        Set<Integer> docIds = new HashSet<>();
                        for (Tab tab : recip.getTabs())
                            docIds.add(tab.getDocumentId());
                        List<String> excludedDocsIds = new ArrayList<>();
                        for (int favorite : favDocs) {
                            if (!docIds.contains(favorite)) {
                                excludedDocsIds.add(String.valueOf(favorite));
                            }
                        }

                        recip.setExcludedDocuments(excludedDocsIds);
                    }
                    else {
                        // The current user is skipped, and the recipients after it still
                        // get their exclusion lists.
                        continue;
                    }
                }
            }
        }
    }

    default void goToDocuments() { }

    /**
     * Nothing runs until the Completable is subscribed. Temp files are deleted first, then the
     * envelope is optionally removed from the local folders, and completion is signalled even when
     * either step only logged a failure.
     */
    default Completable getDeleteEnvelopeAndRelatedTempFilesCompletable(User user, Envelope envelope, boolean shouldDeleteEnvelopeInFolder) {
        return Completable.fromEmitter((emitter) -> {
            deleteTempFiles(envelope);
            if (shouldDeleteEnvelopeInFolder) {
                deleteEnvelopeInFolder(user, envelope);
            }
            emitter.onCompleted();
        });
    }

    /**
     * Removes the envelope from the locally stored folder of every search type, looking each
     * folder up by the enum constant's name. Any exception is logged with the host activity's name
     * and is not rethrown.
     */
    default void deleteEnvelopeInFolder(User user, Envelope envelope) {
        if (envelope == null) {
            return;
        }
        try {
            AbstractDao daoEnvStatus = UserDB.INSTANCE.getDBSession(user).getFolderModelDao();
            for (Folder.SearchType searchType : Folder.SearchType.values()) {
                final FolderModel folderModel = (FolderModel) daoEnvStatus.queryBuilder().where(FolderModelDao.Properties.FolderId.eq(searchType.name())).unique();

                if (folderModel != null && folderModel.getFolder() != null) {
                    folderModel.getFolder().removeItems(Collections.singleton(envelope));
                }
            }
        }
        catch (Exception e) {
            AppLog.logErrorThrowable(getImplementingActivity().getClass().getSimpleName(), "Failed to delete envelope " + envelope.getID() + " from folder.", e);
        }
    }

    /**
     * Document files and paged document files are removed together; a failure in either is logged,
     * and the caller still proceeds.
     */
    default void deleteTempFiles(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        try {
            envelope.deleteDocuments();
            envelope.deletePagedDocuments();
        }
        catch(Exception e) {
            AppLog.logErrorThrowable(getImplementingActivity().getClass().getSimpleName(),"error in deleting documents from envelope", e);
        }
    }

    /**
     * An envelope that is not local and has no server ID (or is null) only has temp files to
     * remove: that work runs on the IO scheduler, and finishDiscardDraft then runs on the main
     * thread. Any other envelope needs a connection, because the implementer deletes it, or only
     * its lock when it has one, through the server hooks.
     */
    default void discardDraft(User user, Envelope envelope, boolean localEnvelope) {
        if (!localEnvelope && (envelope == null || envelope.getID() == null)) {
            getDeleteEnvelopeAndRelatedTempFilesCompletable(user, envelope, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action0() {
                        @Override
                        public void call() {
                            AppLog.logDebug(this.getClass().getSimpleName(), "deleted temp files");
                            finishDiscardDraft();
                        }
                    });
        }
        else {

            DSApplication app = DSApplication.getInstance();
            // With no connection, a toast is shown and nothing is discarded.
            if (!app.isConnectedThrowToast()) return;

            if (envelope.getEnvelopeLock() != null) {
                deleteEnvelopeLock();
            }
            else {
                deleteEnvelope();
            }
        }
    }

    default void deleteEnvelope() { }

    default void deleteEnvelopeLock() { }

    default void closeAndOpenTransactions(TransactionsEventData data) { }

    default void closeAndOpenDocuments() { }

    // Finish the current activity and open the home screen's document list instead
    default void finishAndOpenDocumentsList() {

        DSActivity activity = getImplementingActivity();
        activity.startActivityForResult(
                DSUtil.createHomeActivityIntent(activity)
                        .putExtra("DocumentsFilter", Folder.SearchType.ALL), 0, true);
        activity.finish();
    }

    /**
     * newName must be non-null, because it is compared before any null check. When it matches the
     * deleted document's name, ignoring case, the subject is cleared. If the envelope still has
     * documents and the name is empty or matched, the subject becomes the first document's name.
     * For example, a subject of "lease" with a deleted document named "Lease" takes the next first
     * document's name.
     */
    default void doAfterDocDelete(Envelope envelope, Document document, String newName) {

        boolean matchLastName = newName.equalsIgnoreCase(document.getSubjectCompatibleDocName());

        if (envelope != null) {
            // Clean up the envelope subject
            if (matchLastName) {
                envelope.setSubject("");
            }
            if (!envelope.isEmpty() && (newName.length() == 0 || matchLastName)) {
                envelope.setSubject(envelope.getFirstDocName());
            }
        }
        document.delete();
        deleteTabsOnDocument(envelope, document);
    }

    /**
     * Tabs to remove are collected first and removed in a second loop, so the recipient's tab list
     * is not changed while it is being iterated.
     */
    default void deleteTabsOnDocument(Envelope envelope, Document document) {
        if (envelope != null) {
            for (Recipient recip : envelope.getRecipients()) {

                List<Tab> tab2Delete = new ArrayList<>();
                for (Tab tab : recip.getTabs()) {
                    if (tab.getDocumentId() == document.getID()) {
                        tab2Delete.add(tab);
                    }
                }

                for (Tab tab : tab2Delete) {
                    recip.removeTab(tab);
                }
            }
        }
    }

    /**
     * getEnvelopeSubject has already tried the first document's name, so this fallback applies
     * only to a new (CREATED) envelope whose subject is still empty. Users eligible for AI summary
     * with more than one document get a review subject built from the first document; everyone
     * else gets the no-subject string. As shown, the method always returns true.
     */
    default boolean checkUpload(Envelope currentEnvelope, Fragment fragment) {
        String envelopeSubject = getEnvelopeSubject(currentEnvelope, fragment);

        if (envelopeSubject.length() == 0 && currentEnvelope.getStatus() == Envelope.Status.CREATED) {

            if (DSApplication.getInstance().getSendingRepository().isUserEligibleForAISummary() &&
                    currentEnvelope.getDocuments() != null && currentEnvelope.getDocuments().size() > 1) {
                envelopeSubject = fragment.getString(R.string.Sending_review_subject,
                        currentEnvelope.getDocuments().get(0).getSubjectCompatibleDocName());
            }
            else {
                envelopeSubject = fragment.getString(R.string.Documents_NoSubject);
            }
        }

        currentEnvelope.setSubject(envelopeSubject);
        return true;
    }

    /**
     * Gives newDoc a fresh ID when another document object in the local or remote envelope already
     * uses its ID. For example, with IDs 1, 2 and 5 and a new document whose ID is 2, it becomes
     * 6. newDoc itself is ignored by the reference check, and biggest plus one is larger than
     * every listed ID, so it cannot collide.
     */
    default void checkForCorrectDocumentId(Document newDoc, Envelope local, Envelope remote) {

        int newDocID = newDoc.getID();
        boolean duplicateID = false;
        int biggestID = -1; // we'll add the one to the biggest if we find a need

        List<Document> docs = new ArrayList<>();
        if (null != local) docs.addAll(local.getDocuments());
        if (null != remote) docs.addAll(remote.getDocuments());

        for (Document doc : docs) {
            int id = doc.getID();
            if (newDocID == id && newDoc != doc) {
                duplicateID = true;
            }

            if (biggestID < id) {
                biggestID = id;
            }
        }

        if (duplicateID) {
            newDoc.setID(biggestID + 1);
        }
    }

    default void finishDiscardDraft(boolean isRemoved) {

        // The ID and transaction data are read before the cache is cleared below, which would
        // otherwise lose them.
        Envelope env = DSApplication.getInstance().getEnvelopeCache().getSavedEnvelope();
        String envelopeId = null;
        TransactionsEventData transactionsEventData = null;
        if (env != null && env.getID() != null) {
            envelopeId = env.getID().toString();
            transactionsEventData = env.getTransactionsEventData();
        }

        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(null);
        DSApplication.getInstance().getEnvelopeCache().setSavedEnvelope(null);
        if (isRemoved) {
            setImplementingFragmentToNull();
        }

        // An activity that is not the task root and was not opened from document details returns
        // to its caller. It opens transactions when started from transactions with event data;
        // otherwise it finishes with RESULT_CANCELED and the envelope ID (null if the envelope was
        // never saved). Every other case goes back to documents.
        if (!getImplementingActivity().isTaskRoot() &&
                (getImplementingActivity().getIntent() == null ||
                !getImplementingActivity().getIntent().getBooleanExtra("sendingSourceDocDetails", false))) {

            if (getImplementingActivity().getIntent() != null &&
                    getImplementingActivity().getIntent().getBooleanExtra("sendingSourceTransactions", false) &&
                    transactionsEventData != null) {
                closeAndOpenTransactions(transactionsEventData);
            }
            else {
                getImplementingActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId));
                getImplementingActivity().finish();
            }
        }
        else {
            closeAndOpenDocuments();
        }
    }

    default void setImplementingFragmentToNull() { }

    default void setCurrentFragment(Fragment fragment, String tag, int animEnter, int animExit) { }

    /**
     * When no fragment with this tag exists, the replace is posted to run after the current
     * message, and the animations are applied only if the container already shows a fragment. An
     * existing tag is replaced at once with no animation. Both paths use commitAllowingStateLoss,
     * so a commit after the state is saved is not rejected, although that state can be lost.
     */
    default void setCurrentFragmentForActivity(Fragment fragment, String tag, int animEnter, int animExit) {

        if (fragment == null) {
            AppLog.logError(TAG, "fragment is null, returning...");
            return;
        }

        final DSActivity activity = getImplementingActivity();
        final FragmentManager fm = activity.getSupportFragmentManager();

        if (fm.findFragmentByTag(tag) == null) {
            new Handler().post(() -> {
                FragmentTransaction ft = fm.beginTransaction();
                if (fm.findFragmentById(R.id.current_fragment) != null) {
                    ft.setCustomAnimations(animEnter, animExit);
                }
                ft.replace(R.id.current_fragment, fragment, tag)
                        .commitAllowingStateLoss();
            });
        } else
        {
            fm.beginTransaction()
                    .replace(R.id.current_fragment, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Used as the dialog key, as with the discard dialog, so the implementer can match the result
     * to this prompt.
     */
    default void showSaveOnlyDraftDialog() {

        DSActivity activity = getImplementingActivity();
        activity.showDialog(TAG_DIALOG_SAVE_ONLY_DRAFT,
                activity.getString(R.string.NewSending_save_draft),
                activity.getString(R.string.NewSending_save_draft_only_message),
                activity.getString(R.string.NewSending_save_draft_dialog_button_text),
                activity.getString(R.string.Common_Action_Cancel), null, true);
    }

    /**
     * Adds up every document's data size and rejects totals above 26214400 bytes (25 × 1024 ×
     * 1024), with a toast naming the excess. For example, a 30 MB total (31457280 bytes) reports
     * an excess of 5242880 bytes. If reading the sizes throws, the error is logged and the
     * envelope is treated as within the limit.
     */
    default boolean checkEnvelopeFileSizeOK(Context context, Envelope envelope, String myTAG) {
        try {
            final List<? extends Document> doclist = envelope.getDocuments();
            long envsize = 0;

            for (Document doc : doclist) {
                envsize += doc.getDataSize();
            }
            // the documents of an envelope are limited to 25 MB in total
            if (envsize > 26214400L) {
                Toast.makeText(context,
                    context.getString(R.string.BuildEnvelope_activity_documents_too_large,
                    Document.describeSize(envsize - 26214400L),
                    "25 MB"),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable(myTAG, "Error in reading envelope file size", e);
        }

        return true;
    }
}
