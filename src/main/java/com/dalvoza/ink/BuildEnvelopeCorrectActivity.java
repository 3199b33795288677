/*
 * Runs the screen for correcting an envelope that has already been sent, while the app holds a
 * correction lock on it. On first start it loads the envelope through a loader and keeps two
 * copies: m_Envelope, which the user edits, and mOriginalEnvelope, the baseline that the
 * has...Changed methods compare against. Both copies are also kept in the application's envelope
 * cache, so a recreated activity can pick them up again. Lock updates arrive as local broadcasts
 * while the screen is in front, and an expired or unknown lock forces a dialog whose actions
 * discard the correction. Resending builds an EnvelopeCorrectStatus from the comparisons and
 * uploads, while discarding deletes the lock through EnvelopeLockService and returns to the home
 * screen.
 */
package com.dalvoza.ink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempEnvelopeLock;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.ink.utils.EnvelopeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BuildEnvelopeCorrectActivity extends BuildEnvelopeActivity implements BuildEnvelopeDocumentsFragment.IBuildEnvelopeDocs, GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {
    public static final String TAG = BuildEnvelopeCorrectActivity.class.getSimpleName();

    /**
     * Dialog tags are passed to displayDialogFragment and come back in the genericConfirmation
     * callbacks, where the switch statements use them to pick the action for each button.
     */
    private static final String TAG_DIALOG_CORRECT_DISCARD_CHANGES = ".CorrectDiscardChanges";
    private static final String TAG_DIALOG_CONTINUE_CORRECTING = ".ContinueCorrecting";
    private static final String TAG_DIALOG_RESEND_NOW = ".CorrectResendNow";
    private static final String TAG_DIALOG_ENVELOPE_LOCK_EXPIRED = ".EnvelopeLockExpired";
    private static final String TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE = ".CorrectEditFieldsNotAvailable";

    /**
     * Loader id that getLoaderCallbacks maps to the envelope-loading callbacks; any other id goes
     * to the view model.
     */
    private static final int LOADER_LOAD_ENVELOPE = 2;

    /**
     * Lock read from the cached current envelope in loadEnvelope; it is handed to the loader and
     * attached again to the freshly loaded envelope.
     */
    private EnvelopeLock mEnvelopeLock;

    /**
     * Baseline for change detection. When it is null, discardCorrectChanges skips the confirmation
     * and discards right away.
     */
    private Envelope mOriginalEnvelope;

    /**
     * Receives the lock-update broadcast registered in onResume. It copies the cached envelope's
     * lock onto m_Envelope, wrapped in a new TempEnvelopeLock, and then validates it.
     */
    private final BroadcastReceiver mUpdateEnvelopeLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Assumes the cache still holds a current envelope; only the lock itself is
            // null-checked.
            EnvelopeLock eLock = ((DSApplication) getApplication()).getEnvelopeCache().getCurrentEnvelope().getEnvelopeLock();
            // When the cached lock is null, m_Envelope keeps whatever lock it already had, and the
            // check below judges that one.
            if (eLock != null)
                m_Envelope.setEnvelopeLock(new TempEnvelopeLock(eLock));
            checkForEnvelopeLockValidity();
        }
    };

    /**
     * Bundle keys that let onSaveInstanceState and onCreate carry the document add and delete
     * tracking across recreation.
     */
    private static final String DOCUMENTS_ADDED = "DocumentsAdded";
    private static final String DOCUMENTS_DELETED = "DocumentsDeleted";
    private static final String DELETED_DOCUMENTS_LIST = "DeletedDocumentsList";

    /**
     * Set by addDocument and deleteDocument. hasDocumentsChanged trusts them before it compares
     * the document lists.
     */
    private boolean mDocumentsAdded;
    private boolean mDocumentsDeleted;
    /**
     * Documents removed during this session, in deletion order. getDeleteDocList keeps only those
     * that belong to the original envelope.
     */
    private ArrayList<Document> mDeletedDocs;

    /**
     * Request code for TaggingActivity, handled in onActivityResult.
     */
    private static final int REQUEST_CORRECT_TAGGING = 8;

    public BuildEnvelopeCorrectActivity() {
    }

    /**
     * Sets up the custom toolbar, then either starts a fresh load or restores the session's
     * document tracking.
     */
    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.correct_bea_toolbar);
            View v = actionBar.getCustomView();
            TextView title = v.findViewById(R.id.correct_bea_toolbar_title);
            TextView subTitle = v.findViewById(R.id.correct_bea_toolbar_subtitle);
            title.setText(R.string.General_Correcting);
            subTitle.setText(R.string.Documents_Documents);

            DSUiUtils.setRobotoMediumTypeface(this, title);
            DSUiUtils.setRobotoMediumTypeface(this, subTitle);
        }

        // Read before the branch below, so a recreated activity reuses the cached baseline and
        // does not load the envelope again.
        mOriginalEnvelope = ((DSApplication) getApplication()).getEnvelopeCache().getOriginalEnvelope();

        if (instanceState == null) {
            loadEnvelope();
        } else {
            mDocumentsAdded = instanceState.getBoolean(DOCUMENTS_ADDED);
            mDocumentsDeleted = instanceState.getBoolean(DOCUMENTS_DELETED);
            mDeletedDocs = instanceState.getParcelableArrayList(DELETED_DOCUMENTS_LIST);
            // If the cache lost the baseline, for example after the process was restarted, the
            // envelope is loaded again. The restored add and delete flags are still kept.
            if (mOriginalEnvelope == null)
                loadEnvelope();
        }
    }

    /**
     * Inflates the menu that holds the discard action and turns the home button into a back arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bea_correct_discard, menu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        return true;
    }

    /**
     * The discard menu item goes through the same confirmation flow as backing out from the
     * documents step.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = false;

        switch (item.getItemId()) {
            case R.id.discard_changes:
                discardCorrectChanges();
                rc = true;
                break;
            default:
                rc = super.onOptionsItemSelected(item);
                break;
        }

        return rc;
    }

    /**
     * The receiver is registered only while the activity is resumed. Validating the lock here as
     * well catches an expiry that happened while the screen was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new
                IntentFilter("com.dalvoza.ink.ACTION_UPDATE_ENVELOPE_LOCK");
        LocalBroadcastManager.getInstance(BuildEnvelopeCorrectActivity.this).
                registerReceiver(mUpdateEnvelopeLockReceiver, filter);


        checkForEnvelopeLockValidity();
    }

    /**
     * Unregistering here pairs with the registration in onResume, so the receiver never stays
     * registered twice.
     */
    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(BuildEnvelopeCorrectActivity.this).
                unregisterReceiver(mUpdateEnvelopeLockReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only the document tracking is saved. The envelopes themselves live in the application's
     * envelope cache.
     */
    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);

        saveInstanceState.putBoolean(DOCUMENTS_ADDED, mDocumentsAdded);
        saveInstanceState.putBoolean(DOCUMENTS_DELETED, mDocumentsDeleted);
        saveInstanceState.putParcelableArrayList(DELETED_DOCUMENTS_LIST, mDeletedDocs);
    }

    /**
     * Starts the load only when the cached current envelope already carries a lock. Otherwise
     * nothing is loaded and m_Envelope stays as the base class left it.
     */
    private void loadEnvelope() {
        Envelope e = ((DSApplication) getApplication()).getEnvelopeCache().getCurrentEnvelope();
        if (e != null && e.getEnvelopeLock() != null) {
            mEnvelopeLock = ((DSApplication) getApplication()).getEnvelopeCache().getCurrentEnvelope().getEnvelopeLock();
            startOrResumeLoader(LOADER_LOAD_ENVELOPE);
        }
    }

    /**
     * Does nothing until an envelope is present. A missing lock, a lock with error details or an
     * expired lock all lead to the same expiry dialog, whose OK and back actions both discard.
     */
    private void checkForEnvelopeLockValidity() {
        if (m_Envelope != null) {
            EnvelopeLock eLock = m_Envelope.getEnvelopeLock();
            if (eLock == null || eLock.getErrorDetails() != null || eLock.hasEnvelopeLockExpired()) {
                // Envelope Lock has Expired OR we don't know right now if its expired
                DSAnalyticsUtil.getTrackerInstance(this)
                        .sendEvent("correct",
                                "envelope_lock",
                                "expired",
                                null);
                displayDialogFragment(TAG_DIALOG_ENVELOPE_LOCK_EXPIRED,
                        getString(R.string.Correct_Corrections_Expired),
                        getString(R.string.Correct_Corrections_Expired_Message, m_Envelope.getSubject()),
                        getString(R.string.Common_OK),
                        null,
                        null
                );
            }
        }
    }

    /**
     * On any step other than documents, back returns to documents and rebuilds the menu for that
     * step. On the documents step it starts the discard flow.
     */
    @Override
    protected void backOut() {
        if (!(mCurrentFragment instanceof BuildEnvelopeDocumentsFragment)) {
            DSAnalyticsUtil.getTrackerInstance(this)
                    .sendEvent("build_envelope",
                            "back_out",
                            "go_back",
                            null);
            goToDocuments();
            supportInvalidateOptionsMenu();
        } else {
            discardCorrectChanges();
        }
    }

    /**
     * When every signer is one the correction may go straight to, the envelope is resent without
     * going through tagging. Otherwise the base class flow runs, which may call sendForTagging.
     */
    @Override
    public void sendClicked() {
        if (EnvelopeUtils.hasOnlyCorrectAllowedSigners(m_Envelope))
            resendEnvelope();
        else
            super.sendClicked();
    }

    /**
     * Asks for confirmation only when a baseline exists and documents, recipients or tabs, or
     * subject and message differ from it. Otherwise it discards at once.
     */
    private void discardCorrectChanges() {
        if (mOriginalEnvelope == null) {
            discard();
        } else if (hasDocumentsChanged() ||
                hasRecipientsOrTagsChanged() ||
                hasEnvelopeChanged()) {
            displayDialogFragment(TAG_DIALOG_CORRECT_DISCARD_CHANGES,
                    getString(R.string.Correct_Discard_Changes),
                    getString(R.string.Correct_Discard_Changes_Message),
                    getString(R.string.Correct_Discard_Changes),
                    getString(android.R.string.cancel),
                    null);
        } else {
            discard();
        }
    }

    /**
     * Order matters here: the lock-delete intent takes m_Envelope before that field is cleared.
     * Clearing both cache entries keeps a later correction from picking up this session's
     * envelopes.
     */
    private void discard() {
        // Delete the lock.
        startService(new Intent(this, EnvelopeLockService.class)
                .setAction("com.dalvoza.ink.ACTION_DELETE_LOCK")
                .putExtra(EnvelopeLockService.EXTRA_ENVELOPE, m_Envelope));

        m_Envelope = null;
        mDSApplication.getEnvelopeCache().setOriginalEnvelope(null);
        mDSApplication.getEnvelopeCache().setCurrentEnvelope(null);
        mCurrentFragment = null;

        finishAndOpenDocuments();
    }

    /**
     * Clears the whole task and starts the home screen with the all-documents filter, so back does
     * not return to this correction.
     */
    @Override
    protected void finishAndOpenDocuments() {
        Intent intent = new Intent(this, HomeActivity.class)
                .putExtra("DocumentsFilter", Folder.SearchType.ALL)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 0, true);
        finish();
    }

    /**
     * Records the deletion for change tracking before the base class removes the document, then
     * strips the document's tabs from every recipient.
     */
    @Override
    public void deleteDocument(Document doc) {
        mDocumentsDeleted = true;
        if (mDeletedDocs == null)
            mDeletedDocs = new ArrayList<>();
        mDeletedDocs.add(doc);
        super.deleteDocument(doc);

        deleteTabsOnDocument(doc);
    }

    /**
     * Tabs are collected first and removed afterwards, so a recipient's tab list is never changed
     * while it is being iterated. Tabs placed on other documents are kept.
     */
    private void deleteTabsOnDocument(Document doc) {
        for (Recipient r : m_Envelope.getRecipients()) {
            List<Tab> tabsToRemove = new ArrayList<>();
            List<? extends Tab> tabs = r.getTabs();
            for (Tab t : tabs) {
                if (t.getDocumentId() == doc.getID())
                    tabsToRemove.add(t);
            }
            for (Tab tab : tabsToRemove)
                r.removeTab(tab);
        }
    }

    /**
     * Marks an addition so hasDocumentsChanged reports a change without comparing the lists.
     */
    @Override
    protected void addDocument(Intent data) {
        mDocumentsAdded = true;
        super.addDocument(data);
    }

    /**
     * Picks the dialog before tagging. If something changed and the original has unsupported tags,
     * the user can resend, discard or cancel. If something changed and every signer already has
     * tags, the user can resend, edit fields or cancel. If nothing changed, unsupported tags leave
     * only discard or cancel. In every other case tagging opens directly.
     */
    @Override
    protected void sendForTagging() {
        if (hasDocumentsChanged() || hasRecipientsChanged() || hasEnvelopeChanged()) {
            int messageId = R.string.Correct_Continue_Correcting_Remote_Message;
            int sendButtonId = R.string.Correct_Save_And_Resend_Now;

            // The host-signing wording is used when the user can sign with the envelope but not as
            // a signer on it.
            if (m_Envelope.canSignWithUser(mUser, true) && !m_Envelope.canSignAsUser(mUser)) {
                messageId = R.string.Correct_Continue_Correcting_HostSigning_Message;
                sendButtonId = R.string.Correct_Save_And_Host_Signing_Now;
            }

            if (EnvelopeUtils.hasUnSupportedTags(mOriginalEnvelope)) {
                displayDialogFragment(TAG_DIALOG_RESEND_NOW,
                        getString(R.string.Correct_Resend_Now_Title),
                        getString(R.string.Correct_Resend_Now_Message),
                        getString(sendButtonId),
                        getString(R.string.Correct_Discard_Changes),
                        getString(android.R.string.cancel));
            } else if (EnvelopeUtils.hasAllSignersHaveTags(m_Envelope)) {
                displayDialogFragment(TAG_DIALOG_CONTINUE_CORRECTING,
                        getString(R.string.Correct_Continue_Correcting),
                        getString(messageId),
                        getString(sendButtonId),
                        getString(R.string.Correct_Edit_Fields),
                        getString(android.R.string.cancel));
            } else {
                openTagging();
            }
        } else {
            if (EnvelopeUtils.hasUnSupportedTags(mOriginalEnvelope)) {
                displayDialogFragment(TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE,
                        getString(R.string.Correct_Edit_Fields_Not_Available),
                        getString(R.string.Correct_Resend_Now_Message),
                        getString(R.string.Correct_Discard_Changes),
                        getString(android.R.string.cancel),
                        null);
            } else {
                openTagging();
            }
        }
    }

    /**
     * Compares subject and message text with null handling. A null original message and a current
     * message that is null or empty count as unchanged. An empty original and a null current
     * message count as changed, because the original is not null.
     */
    private boolean hasEnvelopeChanged() {
        final String originalSubject = mOriginalEnvelope.getSubject();
        final String subject = m_Envelope.getSubject();

        final String originalEmailBlurb = mOriginalEnvelope.getEmailBlurb();
        final String emailBlurb = m_Envelope.getEmailBlurb();

        boolean hasSubjectChanged = false;
        boolean hasEmailBlurbChanged = false;

        if (originalSubject == null && subject == null) {
            hasSubjectChanged = false;
        } else if (originalSubject == null || subject == null ||
                !originalSubject.equals(subject)) {
            hasSubjectChanged = true;
        }

        if (originalEmailBlurb == null && (emailBlurb == null || emailBlurb.isEmpty())) {
            hasEmailBlurbChanged = false;
        } else if (originalEmailBlurb == null || emailBlurb == null ||
                !originalEmailBlurb.equals(emailBlurb)) {
            hasEmailBlurbChanged = true;
        }

        return hasSubjectChanged || hasEmailBlurbChanged;
    }

    /**
     * Equal sizes are required, and then each current recipient must equal some original one. For
     * example, with originals {A,B} and current {A,C}, C finds no match, the loop stops and the
     * method returns true. Different sizes return true at once.
     */
    private boolean hasRecipientsChanged() {
        List<? extends Recipient> originalRecipients = mOriginalEnvelope.getRecipients();
        List<? extends Recipient> recipients = m_Envelope.getRecipients();

        if (originalRecipients.size() == recipients.size()) {
            boolean recipientChanged = true;
            for (Recipient r : recipients) {
                recipientChanged = true;
                for (Recipient origRecipient : originalRecipients) {
                    final boolean recipientFound = r.equals(origRecipient);
                    if (recipientFound) {
                        recipientChanged = false;
                        break;
                    }
                }
                if (recipientChanged)
                    break;
            }
            return recipientChanged;
        }

        return true;
    }

    /**
     * Maps each deleted document to the equal document in the original envelope. For example, if
     * original {D1,D2} was changed by deleting D2 and a newly added D3, the list is [D2], because
     * D3 was never on the server copy.
     */
    private List<Document> getDeleteDocList() {
        List<Document> docList = new ArrayList<>();
        if (mDeletedDocs != null) {
            for (Document doc : mDeletedDocs) {
                for (Document docId : mOriginalEnvelope.getDocuments()) {
                    if (docId.equals(doc)) {
                        docList.add(docId);
                        break;
                    }
                }
            }
        }
        return docList;
    }

    /**
     * One flag alone means a change for sure. With both flags set, an add and a delete may cancel
     * out, so the lists are compared. With neither flag set, the lists are still compared, because
     * the flags start out false after a fresh load.
     */
    private boolean hasDocumentsChanged() {
        boolean rc;

        if (mDocumentsAdded && mDocumentsDeleted) {
            rc = checkForDocumentsChange();
        } else if (mDocumentsAdded || mDocumentsDeleted) {
            rc = true;
        } else {
            rc = checkForDocumentsChange();
        }

        return rc;
    }

    /**
     * Equal sizes are required, and then each original document must equal some current one. Same
     * size with one document swapped returns true, and the same documents in any order return
     * false.
     */
    private boolean checkForDocumentsChange() {
        List<? extends Document> originalDocuments = mOriginalEnvelope.getDocuments();
        List<? extends Document> currentDocuments = m_Envelope.getDocuments();
        if (originalDocuments.size() == currentDocuments.size()) {
            boolean docChanged = true;
            for (Document oDoc : originalDocuments) {
                docChanged = true;
                for (Document doc : currentDocuments) {
                    boolean recipientFound = doc.equals(oDoc);
                    if (recipientFound) {
                        docChanged = false;
                        break;
                    }
                }
                if (docChanged)
                    break;
            }
            return docChanged;
        }

        return true;
    }

    /**
     * Like hasRecipientsChanged, but an equal recipient counts as a match only when its tabs are
     * unchanged too. If the tabs differ, the search goes on through the other originals, and if
     * none match, the loop stops and the method returns true.
     */
    private boolean hasRecipientsOrTagsChanged() {
        List<? extends Recipient> originalRecipients = mOriginalEnvelope.getRecipients();
        List<? extends Recipient> recipients = m_Envelope.getRecipients();

        if (originalRecipients.size() == recipients.size()) {
            boolean recipientChanged = true;
            for (final Recipient r : recipients) {
                recipientChanged = true;
                for (final Recipient origRecipient : originalRecipients) {
                    final boolean recipientFound = r.equals(origRecipient);
                    if (recipientFound) {
                        if (!hasTagsChanged(r, origRecipient)) {
                            recipientChanged = false;
                            break;
                        }
                    }
                }
                if (recipientChanged)
                    break;
            }
            return recipientChanged;
        }

        return true;
    }

    /**
     * Different counts mean a change, and two empty lists mean no change. Otherwise each current
     * tab must match some original tab by isEquals, so two tabs matching the same single original
     * tab would still count as unchanged.
     */
    private boolean hasTagsChanged(Recipient r, Recipient origRecipient) {
        List<? extends Tab> origTags = origRecipient.getTabs();
        List<? extends Tab> recTags = r.getTabs();
        boolean tagChanged;

        if (origTags.size() == recTags.size()) {
            tagChanged = true;
            if (origTags.isEmpty() && recTags.isEmpty()) {
                tagChanged = false;
            } else {
                for (Tab rt : recTags) {
                    tagChanged = true;
                    for (Tab ot : origTags) {
                        if (rt.isEquals(ot)) {
                            tagChanged = false;
                            break;
                        }
                    }
                    if (tagChanged)
                        break;
                }
            }
        } else {
            tagChanged = true;
        }

        return tagChanged;
    }

    /**
     * Passes the user and the envelope to TaggingActivity. The returned envelope is handled in
     * onActivityResult under REQUEST_CORRECT_TAGGING.
     */
    private void openTagging() {
        Intent i = new Intent(this, TaggingActivity.class);
        i.putExtra(TaggingActivity.EXTRA_USER, (Parcelable) mUser);
        i.putExtra("com.dalvoza.ink.DSApplication.envelope", (Parcelable) m_Envelope);
        startActivityForResult(i, REQUEST_CORRECT_TAGGING);

    }

    private void resendEnvelope() {
        // Every flag is computed against mOriginalEnvelope and the current m_Envelope before
        // anything is reset. The rotation flag is not derived here, so it is carried over from any
        // status already on the envelope. This screen edits no responsive document, prefilled tab
        // or custom field, so those three flags are false.
        final EnvelopeCorrectStatus ecs = new EnvelopeCorrectStatus(hasDocumentsChanged(), hasRecipientsChanged(), hasRecipientsOrTagsChanged(), hasEnvelopeChanged(), false, false, false);
        if (m_Envelope.getEnvelopeCorrectStatus() != null) {
            ecs.setDocRotationChanged(m_Envelope.getEnvelopeCorrectStatus().isDocRotationChanged());
        }
        // Deleted documents are limited to those on the original envelope, and every original
        // recipient is passed as a delete candidate for the correction.
        ecs.setDeleteDocumentList(getDeleteDocList());
        ecs.setDeleteRecipients(mOriginalEnvelope.getRecipients());
        // Documents are renumbered only when documents or rotation changed, so an unchanged
        // envelope keeps its order.
        if (ecs.isDocumentsChanged() || ecs.isDocRotationChanged())
            resetDocumentOrder();
        trackEnvelopeChanges(ecs);
        m_Envelope.setEnvelopeCorrectStatus(ecs);

        // The cache keeps the corrected envelope, while the baseline is dropped because the
        // correction is ending.
        mDSApplication.getEnvelopeCache().setCurrentEnvelope(m_Envelope);
        mDSApplication.getEnvelopeCache().setOriginalEnvelope(null);

        m_Envelope.setSent(Calendar.getInstance().getTime());
        // Upload gets true when the user cannot sign with this envelope, and false when the user
        // can sign it, which is the host-signing case.
        upload(!m_Envelope.canSignWithUser(mUser, true));
    }

    /**
     * Numbers documents from 1 in their current list order. For example, three documents whose
     * order was 2, 5 and 3 become 1, 2 and 3.
     */
    private void resetDocumentOrder() {
        int order = 1;
        for (Document doc : m_Envelope.getDocuments())
            doc.setOrder(order++);
    }

    /**
     * Sends one click event, then one event for each kind of change. The action is host_signing
     * when the user can sign with the envelope, and resend otherwise.
     */
    private void trackEnvelopeChanges(EnvelopeCorrectStatus ecs) {

        String action = "resend";
        if (m_Envelope.canSignWithUser(mUser, true))
            action = "host_signing";
        String category = "correct";


        DSAnalyticsUtil.getTrackerInstance(this)
                .sendEvent(category,
                        action,
                        "click_count",
                        null);

        if (ecs.isDocumentsChanged() || ecs.isDocRotationChanged()) {
            DSAnalyticsUtil.getTrackerInstance(this)
                    .sendEvent(category,
                            action,
                            "documents_changed",
                            null);
        }
        if (ecs.isRecipientsChanged()) {
            DSAnalyticsUtil.getTrackerInstance(this)
                    .sendEvent(category,
                            action,
                            "recipients_changed",
                            null);
        }
        // tabs_changed is sent only when recipients_changed is not, so one correction reports at
        // most one of the two.
        if (!ecs.isRecipientsChanged() && ecs.isTagsChanged()) {
            DSAnalyticsUtil.getTrackerInstance(this)
                    .sendEvent(category,
                            action,
                            "tabs_changed",
                            null);
        }
        if (ecs.isEmailChanged()) {
            DSAnalyticsUtil.getTrackerInstance(this)
                    .sendEvent(category,
                            action,
                            "email_subject_changed",
                            null);
        }
    }

    /**
     * Check if the document is the original document of the envelope.
     * If the doc is not the original doc, then it can be deleted.
     * This check is made only if a signer has already signed the envelope.
     *
     * @return returns true if the document can be deleted, false otherwise.
     */
    @Override
    public boolean canDeleteDoc(Document document) {
        // When no signer has signed yet, every document can be deleted. Once someone has signed,
        // documents equal to an original document are kept, and only documents added in this
        // correction can go.
        boolean deleteDoc = true;
        if (m_Envelope.hasAtleastOneSignerSigned()) {
            for (final Document doc : mOriginalEnvelope.getDocuments()) {
                if (document.equals(doc)) {
                    deleteDoc = false;
                    break;
                }
            }
        }
        return deleteDoc;
    }

    /**
     * Wraps the correction load in a loading dialog. Cancelling that dialog discards the session,
     * which also deletes the lock.
     */
    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int loader) {
        switch (loader) {
            case LOADER_LOAD_ENVELOPE:
                return wrapLoaderDialog(
                        LOADER_LOAD_ENVELOPE,
                        getString(R.string.Tagging_LoadingDocument),
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                discard();
                            }
                        },
                        new EnvelopeManager.LoadCorrectEnvelope(m_Envelope, mUser, mEnvelopeLock, false) {
                            @Override
                            public void onLoadFinished(
                                    final Loader<ChainResult<Envelope>> loader,
                                    ChainResult<Envelope> result) {
                                try {
                                    // The loaded envelope is wrapped in a TempEnvelope, given the
                                    // lock captured in loadEnvelope and marked CORRECT before the
                                    // baseline is built from it.
                                    m_Envelope = new TempEnvelope(result.get());
                                    m_Envelope.setEnvelopeLock(new TempEnvelopeLock(BuildEnvelopeCorrectActivity.this.mEnvelopeLock));
                                    m_Envelope.setStatus(Envelope.Status.CORRECT);

                                    // A second TempEnvelope built from the prepared envelope
                                    // becomes the baseline, and both go into the cache so that
                                    // recreation can skip the load.
                                    mOriginalEnvelope = new TempEnvelope(m_Envelope);

                                    ((DSApplication) getApplication()).getEnvelopeCache().setCurrentEnvelope(m_Envelope);
                                    ((DSApplication) getApplication()).getEnvelopeCache().setOriginalEnvelope(mOriginalEnvelope);

                                    updateView();
                                } catch (ChainLoaderException e) {
                                    // The error toast and finish happen only when
                                    // isConnectedThrowToast returns true.
                                    if (isConnectedThrowToast()) {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                R.string.ManageDocuments_error_open_envelope,
                                                Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } finally {
                                    // Destroying the loader in finally, on success or failure,
                                    // keeps the same result from being delivered again.
                                    getSupportLoaderManager().destroyLoader(loader.getId());
                                }
                            }
                        });
            default:
                return mViewModel.getLoaderCallbacks(loader, getSupportLoaderManager());
        }
    }

    /**
     * The confirm button resends for both the continue-correcting and resend-now dialogs. For the
     * discard, lock-expired and fields-not-available dialogs it discards.
     */
    @Override
    public void genericConfirmationPositiveAction(String specificTag) {
        switch (specificTag) {
            case TAG_DIALOG_CORRECT_DISCARD_CHANGES:
                discard();
                break;
            case TAG_DIALOG_CONTINUE_CORRECTING:
                resendEnvelope();
                break;
            case TAG_DIALOG_RESEND_NOW:
                resendEnvelope();
                break;
            case TAG_DIALOG_ENVELOPE_LOCK_EXPIRED:
                discard();
                break;
            case TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE:
                discard();
                break;
            default:
                super.genericConfirmationPositiveAction(specificTag);
                break;
        }
    }

    /**
     * The second button opens tagging to edit fields in the continue-correcting dialog, and
     * discards in the resend-now dialog. Other tags go to the base class.
     */
    @Override
    public void genericConfirmationNegativeAction(String specificTag) {
        switch (specificTag) {
            case TAG_DIALOG_CONTINUE_CORRECTING:
                openTagging();
                break;
            case TAG_DIALOG_RESEND_NOW:
                discard();
                break;
            default:
                super.genericConfirmationNegativeAction(specificTag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String specificTag) {
        super.genericConfirmationNeutralAction(specificTag);
    }

    /**
     * Pressing back on the lock-expired dialog also discards, so the user cannot stay in a
     * correction with an invalid lock.
     */
    @Override
    public void genericConfirmationBackPressed(String specificTag) {
        switch (specificTag) {
            case TAG_DIALOG_ENVELOPE_LOCK_EXPIRED:
                discard();
                break;
            default:
                super.genericConfirmationBackPressed(specificTag);
                break;
        }
    }

    /**
     * Any returned envelope replaces m_Envelope and the cached copy. RESULT_OK then resends,
     * RESULT_FIRST_USER saves, and any other code only keeps the edits. With null data the current
     * envelope stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CORRECT_TAGGING:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        m_Envelope = data.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
                        mDSApplication.getEnvelopeCache().setCurrentEnvelope(m_Envelope);
                        resendEnvelope();
                    } else if (resultCode == RESULT_FIRST_USER) {
                        m_Envelope = data.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
                        mDSApplication.getEnvelopeCache().setCurrentEnvelope(m_Envelope);
                        saveClicked();
                    } else {
                        m_Envelope = data.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
                        mDSApplication.getEnvelopeCache().setCurrentEnvelope(m_Envelope);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    /**
     * Buttons passed as null are left out of the bundle. The dialog is shown allowing state loss
     * because it can be triggered from onResume or the lock receiver, which may run after state
     * has been saved.
     */
    private void displayDialogFragment(String TAG, String title, String message, String positive, String negative, String neutral) {
        Bundle params = new Bundle();
        params.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG, TAG);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, title);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, message);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA, positive);
        if (negative != null) {
            params.putString(GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA, negative);
        }
        if (negative != null) {
            params.putString(GenericConfirmationDSDialogFragment.PARAM_NEUTRAL_CTA, neutral);
        }
        GenericConfirmationDSDialogFragment.newInstance(params)
                .showAllowingStateLoss(getSupportFragmentManager());
    }
}
