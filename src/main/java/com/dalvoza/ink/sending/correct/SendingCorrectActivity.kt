/*
 * Runs the correction of an envelope that has already been sent, for intents whose action is
 * "BuildEnvelopeActivity.LoadEnvelope". The flow starts from the envelope and lock held in the
 * shared envelope cache. A loader fetches the envelope into a working copy (m_Envelope) and a
 * baseline (mOriginalEnvelope), and both are published back to the cache. Later, comparisons
 * between the two decide which dialog appears, and they are packed into an EnvelopeCorrectStatus
 * before upload. A broadcast receiver, registered only while resumed, keeps the lock current; an
 * invalid lock leads to discard(), which deletes the lock, empties the cache and returns to the
 * documents list.
 */
package com.dalvoza.ink.sending.correct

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
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl
import com.dalvoza.dataaccess.EnvelopeManager
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ChainResult
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.ISending
import com.dalvoza.ink.sending.home.SendingActivity
import com.dalvoza.ink.sending.home.SendingDocListFragment
import com.dalvoza.ink.sending.tagging.SendingTaggingActivity

import dagger.hilt.android.AndroidEntryPoint

import app.envelope.EnvelopeUtils2
import app.prefs2.SharedPrefsFactory

import java.util.ArrayList
import java.util.Calendar

import javax.inject.Inject

import rx.CompletableSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Hilt fills the injected field below; it is read only when the envelope loader is built in
 * getLoaderCallbacks, which runs after onCreate.
 */
@AndroidEntryPoint
class SendingCorrectActivity : Hilt_SendingCorrectActivity(), ISending, SendingDocListFragment.IDocList {

    /**
     * Passed into EnvelopeManager.LoadEnvelope so the loaded envelope comes with its custom fields
     * handled by this manager.
     */
    @Inject
    lateinit var envelopeCustomFieldsManager: EnvelopeCustomFieldsManagerImpl

    /**
     * Restored from the saved state under DOCUMENTS_ADDED and read only by hasDocumentsChanged,
     * where it counts as an add-side change flag.
     */
    private var mDocumentsAdded: Boolean = false
    /**
     * Taken from the cached envelope in loadEnvelope before the loader starts, handed to
     * LoadEnvelope, and wrapped onto the loaded envelope in onLoadFinished.
     */
    private var mEnvelopeLock: EnvelopeLock? = null
    /**
     * On a lock-update broadcast, copies the lock of the cached envelope onto the working envelope
     * and rechecks it. If the cache holds no envelope, nothing happens. If the cached envelope has
     * no lock, the old lock stays but is still rechecked, which can raise the expired dialog.
     */
    private val mUpdateEnvelopeLockReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (DSApplication.getInstance().envelopeCache.getEnvelope() != null) {
                val newEnvelope: Envelope? = DSApplication.getInstance().envelopeCache.getEnvelope()
                newEnvelope?.envelopeLock?.let { newLock ->
                    m_Envelope.setEnvelopeLock(TempEnvelopeLock(newLock))
                }
                checkForEnvelopeLockValidity()
            }
        }
    }

    /**
     * Loader id matched in getLoaderCallbacks; any other id falls through to the superclass.
     */
    private val LOADER_LOAD_ENVELOPE: Int = 1
    /**
     * Bundle keys under which the two change flags survive activity recreation.
     */
    private val DOCUMENTS_ADDED: String = "DocumentsAdded"
    private val DOCUMENTS_DELETED: String = "DocumentsDeleted"

    /**
     * Dialog tags; genericConfirmationPositiveAction and genericConfirmationNegativeAction route
     * each button press by these values.
     */
    private val TAG_DIALOG_CONTINUE_CORRECTING: String = ".ContinueCorrecting"
    private val TAG_DIALOG_RESEND_NOW: String = ".CorrectResendNow"
    private val TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE: String = ".CorrectEditFieldsNotAvailable"
    private val TAG_DIALOG_ENVELOPE_LOCK_EXPIRED: String = ".EnvelopeLockExpired"

    /**
     * Assigned only in onCreate, when the action matches and an action bar exists; setToolbarTitle
     * writes into it.
     */
    private lateinit var mSubTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For any other action, no toolbar is set up and nothing is loaded beyond what the
        // superclass does.
        if (intent.action == "BuildEnvelopeActivity.LoadEnvelope") {
            val supportActionBar = supportActionBar
            if (supportActionBar != null) {
                //Setting Correcting Toolbar
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                supportActionBar.setCustomView(R.layout.correct_bea_toolbar)
                val customView = supportActionBar.customView
                val mSubTitleTemp = customView.findViewById(R.id.correct_bea_toolbar_title) as TextView
                mSubTitle = customView.findViewById(R.id.correct_bea_toolbar_subtitle) as TextView
                mSubTitleTemp.setText(R.string.General_Correcting)
            }

            // The cached baseline is read first so a recreated activity can skip reloading when it
            // is still present.
            mOriginalEnvelope = DSApplication.getInstance().envelopeCache.getOriginalEnvelope()
            // Defaults to true when the extra is absent.
            val canLoadEnvelope: Boolean = (intent?.getBooleanExtra("LoadOriginalEnvelope", true) ?: true)
            // Fresh start with loading allowed triggers a load. Otherwise the flags are restored
            // (when recreated) and the load happens only if the cache lost the baseline. Example:
            // after a rotation with the baseline still cached, decideWhatToStartWith runs
            // directly. With no saved state and LoadOriginalEnvelope=false, it does the same
            // without restoring flags.
            if (savedInstanceState == null && canLoadEnvelope) {
                loadEnvelope()
            } else {
                if (savedInstanceState != null) {
                    mDocumentsAdded = savedInstanceState.getBoolean(DOCUMENTS_ADDED)
                    mDocumentsDeleted = savedInstanceState.getBoolean(DOCUMENTS_DELETED)
                }
                if (mOriginalEnvelope == null) {
                    loadEnvelope()
                } else {
                    decideWhatToStartWith(intent)
                }
            }
        }
    }


    /**
     * Losing window focus, and any touch (see dispatchTouchEvent), removes the correcting tooltip
     * through sendOnWindowFocusChanged.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        sendOnWindowFocusChanged(hasFocus)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Passing false makes every touch count as a focus loss, so the tooltip disappears on
        // first contact.
        sendOnWindowFocusChanged(false)
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Inflates the discard item handled in onOptionsItemSelected and turns on the Up button with
     * the dark back arrow, hiding the default title because onCreate installs a custom one.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.bea_correct_discard, menu)

        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            // Turn on the Toolbar's Up button
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowTitleEnabled(false)
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)
        }

        return true
    }

    /**
     * A new intent carrying a nested intent under EXTRA_INTENT first saves the correction through
     * resendEnvelope(true), then starts the nested intent and closes this screen. A new intent
     * without it is ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val tempIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        if (tempIntent != null) {
            resendEnvelope(true)
            startActivity(tempIntent)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.discard_changes) {
            discardCorrectChanges()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Unregistering here pairs with registration in onResume, so lock updates are handled only
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateEnvelopeLockReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter("com.dalvoza.ink.ACTION_UPDATE_ENVELOPE_LOCK")
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateEnvelopeLockReceiver, intentFilter)
        // Broadcasts sent while paused are missed, so the lock is rechecked on every resume.
        checkForEnvelopeLockValidity()
    }

    /**
     * Does nothing without a working envelope. A missing lock, a lock carrying errorDetails, or an
     * expired lock shows a dialog with only OK; both of its buttons route to discard().
     */
    private fun checkForEnvelopeLockValidity() {
        m_Envelope?.let { envelope ->
            val lock = envelope.envelopeLock
            if (lock == null || lock.errorDetails != null || lock.hasEnvelopeLockExpired()) {
                showDialog(TAG_DIALOG_ENVELOPE_LOCK_EXPIRED, getString(R.string.Correct_Corrections_Expired),
                        getString(R.string.Correct_Corrections_Expired_Message, m_Envelope.getSubject()),
                        getString(R.string.Common_OK), null, null)
            }
        }
    }

    /**
     * Only the two change flags are saved; the envelopes themselves are expected to remain in the
     * shared cache.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(DOCUMENTS_ADDED, mDocumentsAdded)
        outState.putBoolean(DOCUMENTS_DELETED, mDocumentsDeleted)
        super.onSaveInstanceState(outState)
    }

    /**
     * Asks for confirmation only when a baseline exists and documents, recipient lists or email
     * content differ; otherwise it discards at once, since there is nothing to lose.
     */
    private fun discardCorrectChanges() {
        if (mOriginalEnvelope != null
                && (hasDocumentsChanged()
                || EnvelopeUtils2.recipientListsChanged(mOriginalEnvelope, m_Envelope)
                || EnvelopeUtils2.emailContentChanged(mOriginalEnvelope, m_Envelope))) {
            showDialog(TAG_DIALOG_CORRECT_DISCARD_CHANGES, getString(R.string.Correct_Discard_Changes),
                    getString(R.string.Correct_Discard_Changes_Message),
                    getString(R.string.Correct_Discard_Changes), getString(android.R.string.cancel), null)
        } else {
            discard()
        }
    }

    /**
     * Discard confirmation, the unavailable-edit-fields notice and the expired-lock notice all end
     * in discard(); both continue-correcting and resend-now positive buttons save and resend.
     */
    override fun genericConfirmationPositiveAction(tag: String?) {
        when (tag) {
            TAG_DIALOG_CORRECT_DISCARD_CHANGES, TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE, TAG_DIALOG_ENVELOPE_LOCK_EXPIRED -> discard()
            TAG_DIALOG_CONTINUE_CORRECTING, TAG_DIALOG_RESEND_NOW -> resendEnvelope(false)
            else -> super.genericConfirmationPositiveAction(tag)
        }
    }


    /**
     * The second button of resend-now is labelled discard changes, and the one on
     * continue-correcting is labelled edit fields. Other tags do nothing here, so those dialogs
     * simply close.
     */
    override fun genericConfirmationNegativeAction(tag: String?) {
        when (tag) {
            TAG_DIALOG_RESEND_NOW -> discard()
            TAG_DIALOG_ENVELOPE_LOCK_EXPIRED -> discard()
            TAG_DIALOG_CONTINUE_CORRECTING -> openTaggingActivity()
        }
    }

    /**
     * The document-change flag and the deleted originals are published to the shared cache before
     * launching tagging. The result returns to onActivityResult under
     * REQUEST_CORRECT_TAGGING_ACTIVITY.
     */
    override fun startTaggingActivity() {
        DSApplication.getInstance().envelopeCache.setDocumentsChanged(hasDocumentsChanged())
        DSApplication.getInstance().envelopeCache.setDeleteDocList(deleteDocList)
        startActivityForResult(SendingTaggingActivity.getSendingTaggingActivityIntent(this,
                mViewModel.documentsModified),
                REQUEST_CORRECT_TAGGING_ACTIVITY, false)
        overridePendingTransition(R.anim.slide_in_right_full, R.anim.slide_out_left_full)
    }

    /**
     * From any screen other than the document list it steps back to the documents; from the list
     * it follows the same path as the discard menu item.
     */
    override fun backOut() {
        if (mCurrentFragment !is SendingDocListFragment) {
            goToDocuments()
            invalidateOptionsMenu()
        } else {
            discardCorrectChanges()
        }
    }

    override fun setToolbarTitle(resource: String) {
        mSubTitle.setText(resource)
    }

    override fun getSendingFlow(): String {
        return "Sending"
    }

    override fun sendForTagging() {
        sendForTaggingInCorrectMode()
    }

    /**
     * When hasNoActiveSigners is true, the envelope is resent with no further choices; otherwise
     * the superclass handles the send with false.
     */
    override fun sendClicked() {
        if (EnvelopeUtils2.hasNoActiveSigners((m_Envelope))) {
            /** None of the signers are available to sign, send it directly */
            resendEnvelope(false)
        } else {
            sendClicked(false)
        }
    }

    /**
     * From tagging, RESULT_OK finishes through finishDiscardDraft.
     * SendingActivity.RESULT_SEND_ENVELOPE re-reads the working envelope from the cache, since
     * tagging may have replaced it, and resends only if one is there. Any other result code is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CORRECT_TAGGING_ACTIVITY -> {
                if (resultCode != RESULT_OK) {
                    if (resultCode == SendingActivity.RESULT_SEND_ENVELOPE) {
                        m_Envelope = (DSApplication.getInstance().envelopeCache.getEnvelope())
                        if (m_Envelope != null) {
                            resendEnvelope(false)
                        }
                    }
                } else {
                    finishDiscardDraft()
                }
            }
        }
    }

    /**
     * If both flags are set, an add and a delete may cancel out, so the envelopes are compared. If
     * exactly one is set, the answer is true without comparing. If neither is set, the comparison
     * decides. Example: adding one file then deleting it sets both flags, so the comparison may
     * return false.
     */
    private fun hasDocumentsChanged(): Boolean {
        return if (mDocumentsAdded && mDocumentsDeleted) {
            EnvelopeUtils2.documentsChanged(mOriginalEnvelope, m_Envelope)
        } else mDocumentsAdded || mDocumentsDeleted || EnvelopeUtils2.documentsChanged(mOriginalEnvelope, m_Envelope)
    }

    /**
     * Wraps the loader in a loading dialog; cancelling it discards the correction and releases the
     * lock.
     */
    override fun getLoaderCallbacks(loaderID: Int): LoaderManager.LoaderCallbacks<*> {
        return if (loaderID == LOADER_LOAD_ENVELOPE) {
            wrapLoaderDialog(LOADER_LOAD_ENVELOPE, getString(R.string.Common_LoadingEnvelope),
                    DialogInterface.OnCancelListener { discard() },
                    object : EnvelopeManager.LoadEnvelope(m_Envelope, mUser, mEnvelopeLock, true, true, true, false, true,
                            envelopeCustomFieldsManager) {
                        override fun onLoadFinished(loader: Loader<ChainResult<Envelope>>, result: ChainResult<Envelope>) {
                            try {
                                // The result becomes the working envelope with the lock attached
                                // and status CORRECT. Transaction event data is carried over from
                                // the previously cached envelope. A separate TempEnvelope built
                                // from it becomes the baseline that every later comparison uses.
                                m_Envelope = TempEnvelope(result.get())
                                m_Envelope.setEnvelopeLock(TempEnvelopeLock(this@SendingCorrectActivity.mEnvelopeLock))
                                m_Envelope.setStatus(Envelope.Status.CORRECT)
                                m_Envelope.setTransactionsEventData(DSApplication.getInstance().envelopeCache.getEnvelope()?.transactionsEventData?.tempTransactionsEventData)
                                mOriginalEnvelope = TempEnvelope(m_Envelope)
                                // Both envelopes are published to the cache so a recreated
                                // activity and the tagging screen can read them without reloading.
                                DSApplication.getInstance().envelopeCache.setEnvelope(m_Envelope)
                                DSApplication.getInstance().envelopeCache.setOriginalEnvelope(mOriginalEnvelope)
                                // The review's resend and the lock renewal read it as the source.
                                DSApplication.getInstance().envelopeCache.setSourceEnvelope(mOriginalEnvelope)
                                DSApplication.getInstance().envelopeCache.setTempEnvelope(m_Envelope)
                                updateView()
                                decideWhatToStartWith(getIntent())
                            } catch (e: ChainLoaderException) {
                                if (DSApplication.getInstance().isConnectedThrowToast) {
                                    Toast.makeText(applicationContext, R.string.ManageDocuments_error_open_envelope,
                                            Toast.LENGTH_SHORT).show()
                                    finish()
                                } else {
                                    decideWhatToStartWith(getIntent())
                                }
                            } finally {
                                // Destroying the loader in every case keeps it from delivering the
                                // same result again, for example after a configuration change.
                                supportLoaderManager.destroyLoader(loader.id)
                            }
                        }
                    })
        } else {
            super.getLoaderCallbacks(loaderID)
        }
    }

    private fun discard() {
        // The progress dialog is hidden in finishAndOpenDocuments after the lock deletion
        // completes, or in onError when it fails.
        setShowProgressDialog(true)

        // Lock deletion runs on the io scheduler and reports on the main thread. Only after it
        // completes is any state torn down.
        mViewModel.deleteEnvelopeLock(mUser, m_Envelope, this)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : CompletableSubscriber {
                    override fun onCompleted() {
                        // The cache is first updated with the baseline, or with the working
                        // envelope when no baseline exists, before the references and the shared
                        // cache are cleared.
                        if (mOriginalEnvelope != null) {
                            mViewModel.updateEnvelopeInCache(mOriginalEnvelope)
                        } else if (m_Envelope != null) {
                            mViewModel.updateEnvelopeInCache(m_Envelope)
                        }
                        m_Envelope = null

                        mDSApplication.envelopeCache.setEnvelope(null)
                        mDSApplication.envelopeCache.setOriginalEnvelope(null)
                        mDSApplication.envelopeCache.clear()

                        mCurrentFragment = null
                        finishAndOpenDocuments()
                    }

                    override fun onError(e: Throwable) {
                        setShowProgressDialog(false)
                    }

                    // Nothing is kept from the subscription, so the deletion cannot be cancelled
                    // from here.
                    override fun onSubscribe(d: Subscription) {
                    }
                })
    }

    /**
     * Opens the home screen filtered to all documents, then hides the progress dialog shown by
     * discard() and closes this screen.
     */
    private fun finishAndOpenDocuments() {
        val intent = DSUtil.createHomeActivityIntent(this)
                .putExtra("DocumentsFilter", Folder.SearchType.ALL)
        startActivityForResult(intent, 0, true)
        setShowProgressDialog(false)
        finish()
    }

    /**
     * The loader starts only when the cached envelope carries a lock; otherwise nothing is loaded.
     */
    private fun loadEnvelope() {
        val lEnvelope: Envelope? = DSApplication.getInstance().envelopeCache.getEnvelope()
        if (lEnvelope != null && lEnvelope.envelopeLock != null) {
            mEnvelopeLock = lEnvelope.envelopeLock
            startOrResumeLoader(LOADER_LOAD_ENVELOPE)
        }
    }

    /**
     * Builds the correction summary from the working-versus-baseline comparisons and attaches it
     * to the envelope. The cache is updated and the envelope is uploaded. With isSaving true the
     * second upload argument is always true; otherwise it is true only when canSignWithUser(mUser,
     * true) is false.
     */
    private fun resendEnvelope(isSaving: Boolean) {
        // Store the correct status for the envelope
        val envelopeCorrectStatus = EnvelopeCorrectStatus(hasDocumentsChanged(),
                EnvelopeUtils2.recipientsChanged(mOriginalEnvelope, m_Envelope),
                EnvelopeUtils2.recipientListsChanged(mOriginalEnvelope, m_Envelope),
                EnvelopeUtils2.emailContentChanged(mOriginalEnvelope, m_Envelope),
                mOriginalEnvelope.disableResponsiveDocument != m_Envelope.disableResponsiveDocument,
                EnvelopeUtils2.tabsChanged(mOriginalEnvelope, m_Envelope),
                EnvelopeUtils2.customFieldsChanged(mOriginalEnvelope, m_Envelope))

        // A doc-rotation flag set earlier on the envelope's existing status is carried into the
        // new one.
        if (m_Envelope.getEnvelopeCorrectStatus() != null) {
            envelopeCorrectStatus.setDocRotationChanged(
                    m_Envelope.getEnvelopeCorrectStatus().isDocRotationChanged)
        }

        envelopeCorrectStatus.setDeleteDocumentList(deleteDocList)

        envelopeCorrectStatus.setOriginalDocList(mOriginalEnvelope.documents)

        // After document or rotation changes, documents are renumbered and recipient lists rebuilt
        // from the baseline. Otherwise recipient differences are computed, and when only tabs
        // changed, the recipients affected by those tabs are collected.
        if (envelopeCorrectStatus.isDocumentsChanged || envelopeCorrectStatus.isDocRotationChanged) {
            // Documents changed: renumber them and rebuild the recipient lists from the original envelope
            EnvelopeUtils2.renumberDocuments(m_Envelope)
            envelopeCorrectStatus.setRecipientListsWhenDocsAreModified(mOriginalEnvelope)
        } else {
            envelopeCorrectStatus.setDifferentRecipientLists(mOriginalEnvelope.recipients, m_Envelope)
            if (!envelopeCorrectStatus.isRecipientsChanged && envelopeCorrectStatus.isTagsChanged) {
                envelopeCorrectStatus.setRecipientsListForChangedTabs(mOriginalEnvelope, m_Envelope)
            }
        }

        envelopeCorrectStatus.setOriginalCustomFields(mOriginalEnvelope.customFields)
        envelopeCorrectStatus.setUpdatedCustomFields(m_Envelope.customFields)
        m_Envelope.setEnvelopeCorrectStatus(envelopeCorrectStatus)

        // Update envelope in cache
        mDSApplication.envelopeCache.setEnvelope(m_Envelope)
        // Clearing the cached baseline means a recreated activity will reload the envelope instead
        // of restoring.
        mDSApplication.envelopeCache.setOriginalEnvelope(null)

        // Dirty the sent time
        m_Envelope.sent = Calendar.getInstance().time

        // Saving before leaving for another screen (onNewIntent) always passes true.
        if (isSaving) {
            uploadEnvelope(m_Envelope, true, "Correct")
        } else {
            uploadEnvelope(m_Envelope, !m_Envelope.canSignWithUser(mUser, true), "Correct")
        }
    }

    /**
     * Maps each deleted document to the first equal document of the baseline, dropping those not
     * in it. Example: deleting baseline file A and newly added file N yields [A]. A document
     * deleted twice appears twice.
     */
    private val deleteDocList: MutableList<Document>
        get() {
            val deleteDocList = mutableListOf<Document>()
            val deletedDocs = mViewModel.deletedDocs
            if (deletedDocs != null) {
                deleteDocList.addAll(deletedDocs.mapNotNull { deletedDoc ->
                    mOriginalEnvelope.documents.firstOrNull { originalDoc -> originalDoc == deletedDoc }
                })
            }
            return deleteDocList
        }

    /**
     * With documents, recipients or email content changed, unsupported tabs in the baseline force
     * the resend-now dialog. If every signer has tabs and tagging is allowed, the
     * continue-correcting dialog appears. Tagging alone opens tagging; otherwise the envelope is
     * resent. With no such change, unsupported tabs show the edit-fields-not-available dialog;
     * else tagging or resend applies.
     */
    private fun sendForTaggingInCorrectMode() {
        if (hasDocumentsChanged() || EnvelopeUtils2.recipientsChanged(mOriginalEnvelope, m_Envelope)
                || EnvelopeUtils2.emailContentChanged(mOriginalEnvelope, m_Envelope)) {
            var message: Int
            var button: Int
            // Continue correcting dialog
            if (m_Envelope.canSignWithUser(mUser, true) && !m_Envelope.canSignAsUser(mUser)) {
                message = R.string.Correct_Continue_Correcting_HostSigning_Message
                button = R.string.Correct_Save_And_Host_Signing_Now
            } else {
                message = R.string.Correct_Continue_Correcting_Remote_Message
                button = R.string.Correct_Save_And_Resend_Now
            }
            //If there are unsupported tabs inside the draft envelope
            if (mOriginalEnvelope.hasUnsupportedTabs()) {
                showDialog(TAG_DIALOG_RESEND_NOW, getString(R.string.Correct_Resend_Now_Title),
                        getString(R.string.Correct_Resend_Now_Message),
                        getString(button),
                        getString(R.string.Correct_Discard_Changes), getString(android.R.string.cancel))
                //If envelope has edit fields, and is eligible for tagging which is based on recipients having fields or not
            } else if ((EnvelopeUtils2.allSignersHaveTabs(m_Envelope) && m_Envelope.canTag(mUser, this))) {
                showDialog(TAG_DIALOG_CONTINUE_CORRECTING,
                        getString(R.string.Correct_Continue_Correcting),
                        getString(message),
                        getString(button),
                        getString(R.string.Correct_Edit_Fields), getString(android.R.string.cancel))
                //If envelope does not have edit fields, but is still eligible for tagging, and is eligible for tagging based on recipients having fields or not
            } else if (m_Envelope.canTag(mUser, this)) {
                openTaggingActivity()
                //If envelope is not eligible for tagging
            } else {
                resendEnvelope(false)
            }
            //If no document/email content or recipients have changed
        } else {
            //If there are unsupported tabs inside the draft envelope
            if (mOriginalEnvelope.hasUnsupportedTabs()) {
                showDialog(TAG_DIALOG_EDIT_FIELDS_NOT_AVAILABLE, getString(R.string.Correct_Edit_Fields_Not_Available),
                        getString(R.string.Correct_Resend_Now_Message),
                        getString(R.string.Correct_Discard_Changes), getString(android.R.string.cancel), null)
                //If edit fields are supported and Re-Tag dialog is not required and envelope is eligible for tagging
            } else if (m_Envelope.canTag(mUser, this)) {
                openTaggingActivity()
                //If envelope is not eligible for tagging
            } else {
                resendEnvelope(false)
            }
        }
    }

    private fun sendOnWindowFocusChanged(hasFocus: Boolean) {
        // The tooltip is removed only on the document list and only while the onboarding store is
        // enabled.
        if (mCurrentFragment is SendingDocListFragment && !hasFocus) {
            if (SharedPrefsFactory.onboardingStore(this.application).isEnabled) {
                (mCurrentFragment as SendingDocListFragment).removeCorrectToolTip()
            }
        }
    }

    /**
     * Marks that a deletion happened, creates the view model's list on first use, records the
     * document and offers an undo snackbar.
     */
    override fun deleteDocument(deletedDocument: Document, createMode: Int, showSnackbar: Boolean) {
        mDocumentsDeleted = true
        if (mViewModel.deletedDocs == null) {
            mViewModel.deletedDocs = ArrayList()
        }

        mViewModel.deletedDocs!!.add(deletedDocument)

        showUndoDocumentSnackbar(deletedDocument, createMode, showSnackbar)
    }

    /**
     * REQUEST_CORRECT_TAGGING_ACTIVITY pairs startTaggingActivity with onActivityResult. TAG
     * resolves to SendingActivity's simple class name, not this class's.
     */
    companion object {
        private const val RESULT_SEND_ENVELOPE = 13
        const val REQUEST_CORRECT_TAGGING_ACTIVITY = 14
        const val TAG_DIALOG_CORRECT_DISCARD_CHANGES: String = ".CorrectDiscardChanges"

        @JvmField
        val TAG: String = SendingActivity::class.java.simpleName
    }

}
