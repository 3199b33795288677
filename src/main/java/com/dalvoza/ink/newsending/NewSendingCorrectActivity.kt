/*
 * Runs the correction flow for an envelope that is already sent, under an envelope lock. A loader
 * refreshes the envelope, and the activity keeps an unchanged snapshot (mOriginalEnvelope) beside
 * the editable copy (m_Envelope), sharing both through the application's envelope cache. Every
 * later decision (discard prompt, tagging, resend) comes from comparing the two. Dialog tags route
 * the button presses back into discard, resend or tagging. The lock is re-checked on resume and
 * whenever an update broadcast arrives; a missing, failed or expired lock forces a dialog whose
 * buttons both discard.
 */
package com.dalvoza.ink.newsending

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.lifecycle.ViewModelProvider
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.EnvelopeCorrectStatus
import com.dalvoza.bizobj.EnvelopeLock
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.bizobj.TempEnvelopeLock
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.dataaccess.EnvelopeManager
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ChainResult
import com.dalvoza.ink.R
import com.dalvoza.ink.utils.EnvelopeUtils
import app.envelope.EnvelopeUtils2

import com.dalvoza.persistence.ObjectPersistenceFactory

import java.util.ArrayList
import java.util.Calendar

import rx.CompletableSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewSendingCorrectActivity : NewSendingActivity(), INewSending, NewSendingDocListFragment.IDocList {
    private lateinit var mSubTitle: TextView
    /**
     * Lock taken from the cached envelope in loadEnvelope; it is passed to the loader and copied
     * onto the freshly loaded envelope.
     */
    private var mEnvelopeLock: EnvelopeLock? = null
    /**
     * Saved and restored through the instance state bundle, and read by hasDocumentsChanged.
     */
    private var mDocumentsAdded: Boolean = false

    /**
     * Registered only between onResume and onPause, so lock updates arrive only while this screen
     * is in the foreground.
     */
    private val mUpdateEnvelopeLockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cachedEnvelope = DSApplication.getInstance().envelopeCache.envelope
            if (cachedEnvelope != null) {
                val envelope = DSApplication.getInstance().envelopeCache.envelope!!
                // Only the lock is copied from the cached envelope, wrapped in a TempEnvelopeLock;
                // the rest of the edited envelope is left as it is.
                envelope.envelopeLock?.let {
                    m_Envelope!!.envelopeLock = TempEnvelopeLock(it)
                }
                // Re-validates at once, so a lock that the broadcast reports as expired or failed
                // brings up the expiry dialog straight away.
                checkForEnvelopeLockValidity()
            }
        }
    }

    /**
     * Does nothing until an envelope exists. Both buttons of the dialog it shows lead to discard()
     * through the generic confirmation handlers.
     */
    private fun checkForEnvelopeLockValidity() {
        if (m_Envelope != null) {
            val lock = m_Envelope!!.envelopeLock
            // If there was an error while checking the envelope lock's status
            // or the envelope lock has expired then show a dialog.
            if (lock == null || lock.errorDetails != null || lock.hasEnvelopeLockExpired()) {
                showDialog(
                    TAG_DIALOG_ENVELOPE_LOCK_EXPIRED,
                    getString(R.string.Correct_Corrections_Expired),
                    getString(R.string.Correct_Corrections_Expired_Message, m_Envelope!!.subject),
                    getString(R.string.Common_OK), null, null
                )
            }
        }
    }

    override fun getLoaderCallbacks(id: Int): LoaderManager.LoaderCallbacks<*> {
        val loaderId = LOADER_LOAD_ENVELOPE
        return when {
            // Only LOADER_LOAD_ENVELOPE gets the custom callbacks; every other id falls through to
            // the base class. Cancelling the loading dialog discards the correction.
            id == loaderId -> {
                this.wrapLoaderDialog(
                    loaderId, getString(R.string.Common_LoadingEnvelope),
                    DialogInterface.OnCancelListener { discard() },
                    object : EnvelopeManager.LoadEnvelope(
                        m_Envelope, mUser, mEnvelopeLock,
                        true, true, false,
                        false, false, null
                    ) {
                        override fun onLoadFinished(loader: Loader<ChainResult<Envelope>>, result: ChainResult<Envelope>) {
                            try {
                                // Wraps the loaded envelope, reattaches a copy of the lock from
                                // loadEnvelope and marks it CORRECT. A second copy becomes the
                                // unchanged original that every change check compares against.
                                m_Envelope = TempEnvelope(result.result)
                                m_Envelope!!.envelopeLock = TempEnvelopeLock(mEnvelopeLock)
                                m_Envelope!!.setStatus(Envelope.Status.CORRECT)
                                mOriginalEnvelope = TempEnvelope(m_Envelope)
                                // Set the envelope and original envelope here.
                                DSApplication.getInstance().envelopeCache.setEnvelope(m_Envelope)
                                DSApplication.getInstance().envelopeCache.originalEnvelope = mOriginalEnvelope
                                updateView()
                                decideWhatToStartWith(getIntent())
                            } catch (e: ChainLoaderException) {
                                if (DSApplication.getInstance().isConnectedThrowToast) {
                                    Toast.makeText(
                                        applicationContext,
                                        R.string.ManageDocuments_error_open_envelope,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    this@NewSendingCorrectActivity.finish()
                                } else {
                                    decideWhatToStartWith(getIntent())
                                }
                            } finally {
                                // Destroying the loader in finally stops the finished result from
                                // being delivered again when the activity resumes or is recreated.
                                this@NewSendingCorrectActivity.getSupportLoaderManager()
                                    .destroyLoader(loader.getId())
                            }
                        }
                    }
                )
            }
            else -> super.getLoaderCallbacks(id)
        }
    }

    /**
     * Loads only when the cached envelope carries a lock. Otherwise no loader starts and the
     * envelope and original stay as they were.
     */
    private fun loadEnvelope() {
        val envelope = DSApplication.getInstance().envelopeCache.envelope
        if (envelope != null && envelope.envelopeLock != null) {
            mEnvelopeLock = envelope.envelopeLock
            startOrResumeLoader(LOADER_LOAD_ENVELOPE)
        }
    }

    override fun setToolbarTitle(resource: String) {
        mSubTitle.setText(resource)
    }

    /**
     * Maps each deleted document onto the matching instance in the original envelope, using
     * equality and taking the first match. A deleted document with no match in the original is
     * left out. The result is empty when nothing was deleted.
     */
    private val deleteDocList: List<Document>
        get() {
            val docList = ArrayList<Document>()
            val documentList = mViewModel.deletedDocs
            if (documentList != null) {
                for (deletedDocument in documentList) {
                    for (document in mOriginalEnvelope!!.documents) {
                        if (document == deletedDocument) {
                            docList.add(document)
                            break
                        }
                    }
                }
            }
            return docList
        }

    /**
     * Stores the change flag and the deleted-document list in the cache before the tagging screen
     * starts, so that screen can read them when it opens.
     */
    override fun startTaggingActivity() {
        // Hand the document changes over to the tagging screen.
        DSApplication.getInstance().envelopeCache.setDocumentsChanged(hasDocumentsChanged())
        DSApplication.getInstance().envelopeCache.setDeleteDocList(deleteDocList)
        startActivityForResult(
            NewSendingTaggingActivity.getNewSendingTaggingActivityIntent(this, mViewModel.getDocumentsModified()),
            REQUEST_CORRECT_TAGGING_ACTIVITY
        )
        overridePendingTransition(R.anim.slide_in_right_full, R.anim.slide_out_left_full)
    }

    /**
     * When documents were both added and deleted, only a structural comparison decides, so adding
     * and then removing the same document can count as no change. Otherwise any single flag is
     * enough. For example, added=false and deleted=true gives true without comparing.
     */
    private fun hasDocumentsChanged(): Boolean {
        return if (mDocumentsAdded && mDocumentsDeleted) {
            EnvelopeUtils.hasDocumentStructureChanged(mOriginalEnvelope, m_Envelope)
        } else mDocumentsAdded || mDocumentsDeleted || EnvelopeUtils.hasDocumentStructureChanged(
            mOriginalEnvelope,
            m_Envelope
        )
    }

    /**
     * From the tagging screen, RESULT_OK closes the draft. RESULT_SEND_ENVELOPE reloads the edited
     * envelope from the cache (the tagging screen may have replaced it) and resends it. Other
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CORRECT_TAGGING_ACTIVITY) {
            if (resultCode != RESULT_OK) {
                if (resultCode == NewSendingActivity.RESULT_SEND_ENVELOPE) {
                    m_Envelope = DSApplication.getInstance().envelopeCache.envelope
                    if (m_Envelope != null) {
                        resendEnvelope(false)
                    }
                }
            } else {
                finishDiscardDraft()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(NewSendingActivityVM::class.java)

        val intent = intent
        // All setup is done only for this action; any other launch leaves the toolbar and the
        // envelope unset.
        if (intent.action == "BuildEnvelopeActivity.LoadEnvelope") {
            // Set subtitle for new toolbar type.
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                actionBar.setCustomView(R.layout.correct_bea_toolbar)
                val view = actionBar.customView
                val title = view.findViewById(R.id.correct_bea_toolbar_title) as TextView
                // mSubTitle is lateinit, so setToolbarTitle depends on this custom toolbar having
                // been set up here.
                mSubTitle = view.findViewById(R.id.correct_bea_toolbar_subtitle) as TextView
                title.setText(R.string.General_Correcting)
            }
            // Get the original envelope from the cache
            mOriginalEnvelope = DSApplication.getInstance().envelopeCache.originalEnvelope
            // The extra defaults to true, and so does a missing intent; only an explicit false
            // skips the fresh load on first creation.
            val originalEnvelopeNull = if (getIntent() != null) getIntent().getBooleanExtra(
                "LoadOriginalEnvelope",
                true
            ) else true
            // A fresh start that asks for the original reloads from the server. A recreation, or a
            // start with the extra set to false, restores the flags instead. It reloads only if
            // the cache holds no original.
            if (savedInstanceState == null && originalEnvelopeNull) {
                loadEnvelope()
            } else {
                if (savedInstanceState != null) {
                    mDocumentsAdded = savedInstanceState.getBoolean(DOCUMENTS_ADDED)
                    mDocumentsDeleted = savedInstanceState.getBoolean(DOCUMENTS_DELETED)
                }
                if (mOriginalEnvelope == null) {
                    loadEnvelope()
                } else {
                    decideWhatToStartWith(getIntent())
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.bea_correct_discard, menu)
        // Change the Back Arrow button.
        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the discard item is handled here; every other item, including home, goes to the
        // base class.
        when (item.getItemId()) {
            R.id.discard_changes -> {
                discardCorrectChanges()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent != null) {
            // An intent nested in EXTRA_INTENT means another screen must open. The current
            // corrections are resent with a forced upload first, then this activity closes.
            val mediaIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            if (mediaIntent != null) {
                // Save changes and send on back.
                resendEnvelope(true)
                startActivity(mediaIntent)
                // Destroy current activity.
                this.finish()
            }
        }
    }

    override fun onResume() {
        // The broadcast registration must match the unregister in onPause. The direct check covers
        // any lock update missed while paused.
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mUpdateEnvelopeLockReceiver,
            IntentFilter("com.dalvoza.ink.ACTION_UPDATE_ENVELOPE_LOCK")
        )
        checkForEnvelopeLockValidity()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateEnvelopeLockReceiver)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(DOCUMENTS_ADDED, mDocumentsAdded)
        outState.putBoolean(DOCUMENTS_DELETED, mDocumentsDeleted)
        super.onSaveInstanceState(outState)
    }

    /**
     * On the document list, going back means leaving the correction, so the discard prompt
     * appears. From any other fragment it only returns to the documents.
     */
    override fun backOut() {
        // Prompt for discarding changes.
        if (mCurrentFragment is NewSendingDocListFragment) {
            discardCorrectChanges()
        } else {
            goToDocuments()
            // Refresh the options menu.
            invalidateOptionsMenu()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        sendOnWindowFocusChanged(hasFocus)
    }

    /**
     * Every touch is treated as a focus loss, so the correct-mode tooltip is removed on the first
     * touch anywhere.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        sendOnWindowFocusChanged(false)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Acts only on the document list fragment and only when focus is lost. It removes the tooltip
     * only if onboarding records that it was shown.
     */
    private fun sendOnWindowFocusChanged(hasFocus: Boolean) {
        if (mCurrentFragment is NewSendingDocListFragment && !hasFocus) {
            val onboarding = ObjectPersistenceFactory.buildIOnboarding(
                this.application
            )
            // Remove the tool tip when a touch event is encountered.
            if (onboarding.correctToolTipShown) {
                (mCurrentFragment as NewSendingDocListFragment).removeCorrectToolTip()
            }
        }
    }

    /**
     * The prompt needs a known original and a document, routing or tag difference. Otherwise, or
     * with no original at all, it discards without asking.
     */
    private fun discardCorrectChanges() {
        // If doc list has changed, prompt them.
        if (mOriginalEnvelope != null &&
            (hasDocumentsChanged() || EnvelopeUtils.hasRoutingChanged(
                mOriginalEnvelope,
                m_Envelope
            )
                    || EnvelopeUtils.hasTagsChanged(mOriginalEnvelope, m_Envelope))
        ) {
            showDialog(
                TAG_DIALOG_CORRECT_DISCARD_CHANGES, getString(R.string.Correct_Discard_Changes),
                getString(R.string.Correct_Discard_Changes_Message),
                getString(R.string.Correct_Discard_Changes),
                getString(android.R.string.cancel), null
            )
        } else {
            discard()
        }
    }

    /**
     * Shows progress while the lock is deleted on the io scheduler, then finishes on the main
     * thread.
     */
    private fun discard() {
        // Release the envelope lock and leave correcting.
        super.setShowProgressDialog(true)
        mViewModel.deleteEnvelopeLock(mUser, m_Envelope, this)?.also { observable ->
            observable.toCompletable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableSubscriber {
                // Nothing to track here; the subscription is never kept or cancelled.
                override fun onSubscribe(d: Subscription?) {
                    // do nothing
                }

                // Puts the unchanged original back into the cache (or the current envelope if
                // there is no original), so the edits are dropped, then clears the activity's and
                // the cache's references before leaving.
                override fun onCompleted() {
                    if (mOriginalEnvelope != null) {
                        mViewModel.updateEnvelopeInCache(mOriginalEnvelope)
                    }
                    else
                    {
                        mViewModel.updateEnvelopeInCache(m_Envelope)
                    }
                    m_Envelope = null
                    mDSApplication.envelopeCache.envelope = null
                    mDSApplication.envelopeCache.originalEnvelope = null
                    mCurrentFragment = null
                    finishAndOpenDocuments()
                }

                // A failed lock release still runs the same cleanup and exit as success.
                override fun onError(e: Throwable?) {
                    onCompleted()
                }
            })
        }
    }

    /**
     * Back out to Manage documents activity.
     */
    private fun finishAndOpenDocuments() {
        // Opens the home screen filtered to all documents and removes the progress dialog that
        // discard() showed.
        val intent = DSUtil.createHomeActivityIntent(this)
            .putExtra("DocumentsFilter", Folder.SearchType.ALL)
        this.startActivityForResult(intent, 0, true)
        super.setShowProgressDialog(false)
        finish()
    }

    override fun sendForTagging() {
        sendForTaggingInCorrectMode()
    }

    override fun sendClicked() {
        // When a correction is already pending, the correction resend path is used instead of the
        // normal send.
        if (EnvelopeUtils.isCorrectionPending(m_Envelope)) {
            resendEnvelope(false)
        } else {
            sendClicked(false)
        }
    }

    private fun sendForTaggingInCorrectMode() {
        // First branch: nothing in documents, recipients or tags changed, so only field editing is
        // possible. It is blocked by unsupported tabs; otherwise it goes to tagging or resends
        // straight away.
        if (!hasDocumentsChanged() && !EnvelopeUtils.hasRecipientsChanged(
                mOriginalEnvelope,
                m_Envelope
            ) && !EnvelopeUtils.hasTagsChanged(mOriginalEnvelope, m_Envelope)
        ) {
            // Edit Fields if there aren't any deletions to documents or changes made to recipient roles.
            if (mOriginalEnvelope!!.hasUnsupportedTabs()) {
                // Open a dialog with two options: discard and cancel.
                showDialog(
                    TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE,
                    getString(R.string.Correct_Edit_Fields_Not_Available),
                    getString(R.string.Correct_Resend_Now_Message),
                    getString(R.string.Correct_Discard_Changes),
                    getString(android.R.string.cancel),
                    null
                )
            } else {
                if (m_Envelope!!.canTag(mUser, this)) {
                    openTaggingActivity()
                } else {
                    resendEnvelope(false)
                }
            }
        } else {
            // Something changed: confirm with a dialog where needed before sending.
            val toastResourceID: Int
            val sendButtonResourceID: Int
            // Host-signing wording is used when the user can sign for someone with
            // canSignWithUser(mUser, true) but cannot sign as themselves. For example, true and
            // false picks the host-signing message and button.
            if (m_Envelope!!.canSignWithUser(mUser, true) && !m_Envelope!!.canSignAsUser(mUser)) {
                toastResourceID = R.string.Correct_Continue_Correcting_HostSigning_Message
                sendButtonResourceID = R.string.Correct_Save_And_Host_Signing_Now
            } else {
                toastResourceID = R.string.Correct_Continue_Correcting_Remote_Message
                sendButtonResourceID = R.string.Correct_Save_And_Resend_Now
            }

            // With unsupported tabs, the resend-now dialog offers saving (positive) or discarding
            // (negative). With editable tabs it offers saving (positive) or editing fields
            // (negative).
            if (mOriginalEnvelope!!.hasUnsupportedTabs()) {
                showDialog(
                    TAG_DIALOG_RESEND_NOW,
                    getString(R.string.Correct_Resend_Now_Title),
                    getString(R.string.Correct_Resend_Now_Message),
                    getString(sendButtonResourceID),
                    getString(R.string.Correct_Discard_Changes),
                    getString(android.R.string.cancel)
                )
            } else if (EnvelopeUtils.hasEditableTabs(m_Envelope) && m_Envelope!!.canTag(mUser, this)) {
                showDialog(
                    TAG_DIALOG_CONTINUE_CORRECTING,
                    getString(R.string.Correct_Continue_Correcting),
                    getString(toastResourceID),
                    getString(sendButtonResourceID),
                    getString(R.string.Correct_Edit_Fields),
                    getString(android.R.string.cancel)
                )
            } else {
                if (m_Envelope!!.canTag(mUser, this)) {
                    openTaggingActivity()
                } else {
                    resendEnvelope(false)
                }
            }
        }
    }

    /**
     * Each dialog tag maps to one action. Discard-changes, edit-fields-not-available and
     * lock-expired all discard. Continue-correcting and resend-now resend without forcing the
     * upload.
     */
    override fun genericConfirmationPositiveAction(tag: String?) {
        val discardChanges = tag == TAG_DIALOG_CORRECT_DISCARD_CHANGES
        when {
            discardChanges -> discard()
            tag == TAG_DIALOG_CONTINUE_CORRECTING || tag == TAG_DIALOG_RESEND_NOW -> resendEnvelope(false)
            tag == TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE -> discard()
            tag == TAG_DIALOG_ENVELOPE_LOCK_EXPIRED -> discard()
            else -> super.genericConfirmationPositiveAction(tag)
        }
    }

    /**
     * Resend-now and lock-expired discard, while continue-correcting opens tagging. Any other tag
     * gets no action here.
     */
    override fun genericConfirmationNegativeAction(tag: String?) {
        if (tag == TAG_DIALOG_RESEND_NOW) {
            discard()
        } else if (tag == TAG_DIALOG_ENVELOPE_LOCK_EXPIRED) {
            discard()
        } else if (tag == TAG_DIALOG_CONTINUE_CORRECTING) {
            openTaggingActivity()
        }
    }

    /**
     * Builds the correction status from the original/current comparison, sets the recipient lists
     * it needs, caches the envelope, stamps the send time and uploads.
     */
    private fun resendEnvelope(forceUpload: Boolean) {
        val envelopeCorrectStatus = EnvelopeCorrectStatus(
            hasDocumentsChanged(),
            EnvelopeUtils.hasRecipientsChanged(mOriginalEnvelope, m_Envelope),
            EnvelopeUtils.hasRoutingChanged(mOriginalEnvelope, m_Envelope),
            EnvelopeUtils2.emailContentChanged(mOriginalEnvelope, m_Envelope),
            mOriginalEnvelope?.disableResponsiveDocument != m_Envelope?.disableResponsiveDocument,
            EnvelopeUtils.hasTagsChanged(mOriginalEnvelope, m_Envelope),
            EnvelopeUtils2.customFieldsChanged(mOriginalEnvelope, m_Envelope)
        )

        // Update the value for docRotationChanged field.
        if (m_Envelope!!.envelopeCorrectStatus != null) {
            // The rotation flag is not computed here, so it is carried over from any status
            // already on the envelope.
            envelopeCorrectStatus.isDocRotationChanged = m_Envelope!!
                .envelopeCorrectStatus.isDocRotationChanged
        }

        // Persist the list of deleted docs.
        envelopeCorrectStatus.setDeleteDocumentList(deleteDocList)
        // Without document changes only the recipients are compared.
        if (!envelopeCorrectStatus.isDocumentsChanged && !envelopeCorrectStatus.isDocRotationChanged) {
            envelopeCorrectStatus.setDifferentRecipientLists(mOriginalEnvelope!!.recipients, m_Envelope)
            if (!envelopeCorrectStatus.isRecipientsChanged && envelopeCorrectStatus.isTagsChanged) {
                envelopeCorrectStatus.setRecipientsListForChangedTabs(mOriginalEnvelope, m_Envelope)
            }
        } else {
            // Reset the tabs if any document was added/deleted/rotated or position changed.
            EnvelopeUtils.resetTabsForDocChanges(m_Envelope)
            envelopeCorrectStatus.setRecipientListsWhenDocsAreModified(mOriginalEnvelope)
        }

        m_Envelope!!.envelopeCorrectStatus = envelopeCorrectStatus
        // Put the envelope on the cache.
        mDSApplication.envelopeCache.envelope = m_Envelope
        // The original is cleared from the cache, so a later recreation with no cached original
        // reloads through loadEnvelope.
        mDSApplication.envelopeCache.originalEnvelope = null
        // Set the sent date.
        m_Envelope!!.sent = Calendar.getInstance().time
        if (forceUpload) {
            uploadEnvelope(m_Envelope, true)
        } else {
            // The upload flag is true when forced, or when the user cannot sign through
            // canSignWithUser(mUser, true). For example, a user who can host-sign, without
            // forcing, gives false.
            uploadEnvelope(m_Envelope, !m_Envelope!!.canSignWithUser(mUser, true))
        }
    }

    // Correct activity specific delete doc undo implementation.
    override fun deleteDocument(deletedDocument: Document, position: Int, allowUndo: Boolean) {
        // Track the deleted document.
        mDocumentsDeleted = true
        // The list is created on first deletion. Each deletion appends, so the same document can
        // appear more than once.
        if (mViewModel.deletedDocs == null)
            mViewModel.deletedDocs = ArrayList()

        mViewModel.deletedDocs!!.add(deletedDocument)

        // The document is recorded as deleted before the snackbar appears.
        showUndoDocumentSnackbar(deletedDocument, position, allowUndo)
    }

    companion object {
        private const val RESULT_SEND_ENVELOPE = 11
        /**
         * Request code that onActivityResult matches for the tagging screen.
         */
        const val REQUEST_CORRECT_TAGGING_ACTIVITY = 12

        private val LOADER_LOAD_ENVELOPE = 1
        /**
         * Bundle keys for the two document-change flags, shared by onSaveInstanceState and
         * onCreate.
         */
        private val DOCUMENTS_ADDED = "DocumentsAdded"
        private val DOCUMENTS_DELETED = "DocumentsDeleted"
        /**
         * These tags tell the generic confirmation handlers which dialog a button press came from,
         * so each value must stay unique.
         */
        const val TAG_DIALOG_CORRECT_DISCARD_CHANGES = ".CorrectDiscardChanges"
        private val TAG_DIALOG_CONTINUE_CORRECTING = ".ContinueCorrecting"
        private val TAG_DIALOG_RESEND_NOW = ".CorrectResendNow"
        private val TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE = ".CorrectEditFieldsNotAvailable"
        private val TAG_DIALOG_ENVELOPE_LOCK_EXPIRED = ".EnvelopeLockExpired"

        @JvmField
        val TAG: String = NewSendingActivity::class.java.simpleName
    }
}
