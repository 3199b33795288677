/*
 * Runs the tagging step of the sending flow, where the user places, edits, reassigns and deletes
 * fields on the envelope held in the application's envelope cache before going on to review. The
 * document fragment (SendingTaggingFragment) lives in its own container, while the tag palette
 * container is swapped between the tag palette, a reassign-recipient palette, field settings and
 * required options. Most palette callbacks find the document fragment by tag, forward the action
 * to it, then call hideFieldSettingsPalette to return to the normal add-fields layout. Edit mode,
 * bulk edit mode and the selected recipients live in SendingTaggingActivityVM, so onCreate can
 * rebuild the palette after recreation. The bottom button runs the no-tags and radio group checks
 * before opening SendingReviewActivity, and that screen's result decides how this activity
 * finishes. While resumed, a local broadcast receiver rechecks the envelope lock, and an expired
 * lock either re-locks the envelope or closes the screen.
 */
package com.dalvoza.ink.sending.tagging

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.content.res.TypedArray
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.DragEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.BuildEnvelopeCommonInterface
import com.dalvoza.ink.sending.home.SendingActivityVM
import com.dalvoza.ink.sending.review.SendingReviewActivity

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config.FeatureFlag
import app.util4.yesNo
import app.prefs2.SharedPrefsFactory
import app.onboarding.RadioOptionsFragment
import app.ui2.setOnTapListener
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2 as EnvelopeUtils
import app.envelope.ViewUtils
import com.dalvoza.ink.sending.home.SendingActivity
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver

import kotlinx.coroutines.launch

import rx.schedulers.Schedulers

/**
 * Hilt entry point; the many palette and dialog interfaces let the hosted fragments and dialogs
 * call back into this activity, which routes each call to the document fragment or swaps the
 * palette shown.
 */
@AndroidEntryPoint
class SendingTaggingActivity : Hilt_SendingTaggingActivity(),
    ISendingTagging, BuildEnvelopeCommonInterface,
    SendingTagPaletteFragment.ITaggingPalette, SendingRecipientPaletteFragment.IRecipientPalette,
    ConfirmationDialogFragment.ConfirmationListener,
    SendingFieldSettingsFragment.IFieldSettingsInterface,
    SendingRequiredOptionsFragment.IRequiredOptionsInterface, SendingTagsDragListener.ITaggingTabInterface,
    EditPrefillTextFragment.EditPrefillTextInterface, RadioOptionsFragment.OptionChangeListener {

    /**
     * ViewModels
     */
    private lateinit var mViewModel: SendingTaggingActivityVM
    /**
     * Sending-flow state used here: the duplicate-envelope flag, the sending flow name, AI summary
     * eligibility, and the addTags and saveTabsAndPutEnvelope paths used in place of the review
     * screen or an upload.
     */
    internal lateinit var mSendingViewModel: SendingActivityVM

    /**
     * Fragments
     */
    private var mCurrentFragment: Fragment? = null
    /**
     * The tag and recipient palette references are reused from the fragment manager after
     * recreation and replaced by hideFieldSettingsPalette and reloadRecipientPaletteFragment;
     * mRequiredOptionsFragment is assigned only in displayRequiredOptionsPalette.
     */
    private lateinit var mTagPaletteFragment: SendingTagPaletteFragment
    private lateinit var mRequiredOptionsFragment: SendingRequiredOptionsFragment
    private lateinit var mRecipientPaletteFragment: SendingRecipientPaletteFragment

    private lateinit var mToolbar: Toolbar
    private lateinit var mTagPaletteLayout: FrameLayout
    private lateinit var mRecipientListLayout: FrameLayout
    private lateinit var mToolTipTextView: TextView
    private lateinit var mToolTipView: FrameLayout
    private lateinit var mBulkEdiTextView: TextView
    private lateinit var mBulkEditToolbar: FrameLayout
    private lateinit var mPaletteToolTip: View
    private lateinit var mRecipientToolTip: View
    private lateinit var mNextButtonToolTip: View
    /**
     * Kept so onPause can close a menu that is still open.
     */
    private var mMenu: Menu? = null
    /**
     * True shows the draft menu; false means field settings or bulk edit is open, which also makes
     * Back leave that mode instead of the screen.
     */
    private var mMenuVisibility = true
    private lateinit var mBottomToolbar: ViewGroup
    /**
     * Internal rather than private, so it can be reached from outside this class within the
     * module.
     */
    internal lateinit var mBottomButton: Button

    // in case of correct envelope, this holds the original envelope info
    private var mOriginalEnvelope: Envelope? = null

    /**
     * Local disposable list
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Tagging method
     */
    private lateinit var mTaggingMethod: String

    /**
     * Set only when attachTaggingFragment creates a new document fragment, so it can be null after
     * recreation; it feeds only the prefill flag sent with the text-edit analytics events.
     */
    private var currentTab: Tab? = null
    /**
     * Remembered from the last portrait hide request so handleDocTransition can choose the bottom
     * margin for the MIDDLE scroll state.
     */
    private var addPaddingFor1Page: Boolean = false


    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     * previously being shut down then this Bundle contains the data it most
     * recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every step reads the envelope from the cache, so without one the screen closes with
        // RESULT_CANCELED before any view or view model is set up; Android skips onStart and
        // onResume for an activity finished inside onCreate, so the lateinit views are never read.
        if (DSApplication.getInstance().envelopeCache.getEnvelope() == null) {
            AppLog.logError(TAG, "current envelope in envelopeCache is null, closing this activity")
            callFinish(Activity.RESULT_CANCELED)
            return
        }
        // Create view model objects
        mViewModel = ViewModelProvider(this).get(SendingTaggingActivityVM::class.java)
        mSendingViewModel = ViewModelProvider(this).get(SendingActivityVM::class.java)
        setContentView(R.layout.activity_new_sending_tagging)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)

        mBottomToolbar = findViewById(R.id.next_button_layout)
        mBottomButton = findViewById(R.id.new_sending_bottom_toolbar_button)
        // The bottom button starts the send path; see bottomToolbarButtonClicked.
        mBottomButton.setOnTapListener { bottomToolbarButtonClicked() }

        // Copied into the view model so startReviewActivity can pass it to the review screen.
        mSendingViewModel.isDuplicateEnvelopeFlow =
            intent.getBooleanExtra(PARAM_IS_DUPLICATE_ENVELOPE_FLOW, false)

        // In landscape the bottom toolbar also becomes a drop target, handled by
        // SendingTagsDragListener with this activity as its callback.
        if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
            mBottomToolbar.setOnDragListener(SendingTagsDragListener(this))
        }
        val isMelviRexEnabled = mSendingViewModel.isMelviRexEnabled()
        // Reuse the fragment the manager restored after recreation; a new instance is made only
        // when none is registered under the tag.
        mTagPaletteFragment = (supportFragmentManager.findFragmentByTag(SendingTagPaletteFragment.TAG)
            as? SendingTagPaletteFragment)
            ?: SendingTagPaletteFragment.newInstance()
        mRecipientPaletteFragment = (supportFragmentManager
            .findFragmentByTag(SendingRecipientPaletteFragment.TAG) as? SendingRecipientPaletteFragment
                ?: SendingRecipientPaletteFragment.newInstance())
        // Runs before the palettes are placed; it also selects the first recipient as the current
        // one.
        attachTaggingFragment(isMelviRexEnabled)

        // replaceFragment only commits into an empty container unless refresh is asked, so after
        // recreation the restored palette stays in place and these calls do nothing.
        replaceFragment(R.id.tag_palette_fragment, mTagPaletteFragment, SendingTagPaletteFragment.TAG)
        replaceFragment(R.id.recipient_list_fragment, mRecipientPaletteFragment, SendingRecipientPaletteFragment.TAG)

        mToolTipView = findViewById(R.id.tagging_tool_tip_frame)
        mToolTipTextView = findViewById(R.id.tagging_tool_tip)
        mRecipientListLayout = findViewById(R.id.recipient_list_fragment)
        mTagPaletteLayout = findViewById(R.id.tag_palette_fragment)
        mBulkEditToolbar = findViewById(R.id.tagging_bulk_edit_layout)
        mBulkEdiTextView = findViewById(R.id.tagging_bulk_edit)
        mPaletteToolTip = findViewById(R.id.palette_tool_tip)
        mRecipientToolTip = findViewById(R.id.recipient_list_tool_tip)
        mNextButtonToolTip = findViewById(R.id.next_button_tool_tip)
        // Each first-run tooltip hides itself when tapped.
        mPaletteToolTip.setOnClickListener {
            hidePaletteToolTip()
        }
        mRecipientToolTip.setOnClickListener {
            hideRecipientToolTip()
        }
        mNextButtonToolTip.setOnClickListener {
            hideNextButtonToolTip()
        }

        // Only on recreation: if field settings was open, rebuild that state from the view model,
        // because the views come back in their default layout.
        if (savedInstanceState != null) {
            if (mViewModel.isEditMode) {
                // The bulk edit bar must be visible again and the document re-anchored below it.
                if (mViewModel.isBulkEditMode) {
                    mBulkEditToolbar.visibility = View.VISIBLE
                    mBulkEdiTextView.visibility = View.VISIBLE
                    mBulkEdiTextView.text =
                        getString(R.string.auto_tagging_instructions_title)
                    setConstraintsToFragmentsOnBulkEdit()
                }

                // Whichever fragment the tag palette container holds is shown again through
                // showFieldSettingsPalette, which also hides the recipient list and the draft
                // menu.
                val currentFragment: Fragment? = supportFragmentManager
                    .findFragmentById(R.id.tag_palette_fragment)
                if (currentFragment is SendingRecipientPaletteFragment) {
                    showFieldSettingsPalette(
                        currentFragment,
                        SendingRecipientPaletteFragment.TAG
                    )
                } else if (currentFragment is SendingRequiredOptionsFragment) {
                    showFieldSettingsPalette(
                        currentFragment,
                        SendingRequiredOptionsFragment.TAG
                    )
                } else if (currentFragment is SendingTagPaletteFragment) {
                    showFieldSettingsPalette(
                        currentFragment, SendingTagPaletteFragment.TAG
                    )
                } else {
                    // Any other fragment, such as field settings, goes through the no-argument
                    // call, which relies on the interface defaults and reuses an existing field
                    // settings fragment when one is registered.
                    showFieldSettingsPalette()
                }
            }
        }


        // repeatOnLifecycle collects only while the activity is at least STARTED, cancels on stop
        // and starts again on the next start, so review-opening events are not handled while the
        // screen is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                OpenReviewObserver(this@SendingTaggingActivity).observe()
            }
        }

        // Progress also blocks the bottom button while it shows (ShowProgressCollector).
        lifecycleScope.launch {
            // Same lifecycle binding for the progress observer.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ShowProgressObserver(this@SendingTaggingActivity).observe()
            }
        }
    }

    /**
     * Sets the current recipient to the first one and, if no document fragment is registered yet,
     * creates it with the MelviRex flag and the two intent flags and commits it synchronously.
     */
    private fun attachTaggingFragment(isMelviRexEnabled: Boolean) {
        // If the envelope or its recipient list is null, the current recipient is left unchanged.
        DSApplication.getInstance().envelopeCache.getEnvelope()?.recipients?.let {
            it[0]?.let { firstRecipient -> setRecipient(firstRecipient) }
        }

        val tagSettingsFragment = supportFragmentManager.findFragmentByTag(
            SendingTaggingFragment.TAG
        )
        // Skipping creation when the fragment exists keeps the document and its selection intact
        // on recreation and when the lock check calls this again.
        if (tagSettingsFragment !is SendingTaggingFragment) {
            val sendingTaggingFragment = SendingTaggingFragment.newInstance(
                isMelviRexEnabled,
                intent?.getBooleanExtra(PARAM_DOCUMENTS_MODIFIED, false) ?: false,
                intent?.getBooleanExtra(PARAM_IS_DUPLICATE_ENVELOPE_FLOW, false) ?: false
            )
            // Add Tagging Settings Fragment
            replaceFragment(
                R.id.tagging_document_container,
                sendingTaggingFragment,
                SendingTaggingFragment.TAG,
                false,
                R.anim.slide_in_right_full, R.anim.slide_out_left_full)
            // replaceFragment commits with commitNow, so the new fragment is already attached when
            // asked for its selected tab.
            currentTab = sendingTaggingFragment.getCurrentSelectedTab()
        }
    }

    /**
     * Send path: getMsgForNoTagsDialog returns a warning when fields are missing; with none,
     * eligible users go to addTags and everyone else to startReviewActivity.
     */
    private fun bottomToolbarButtonClicked() {
        hideNextButtonToolTip()
        val msgForNoTagsDialog = getMsgForNoTagsDialog()
        if (msgForNoTagsDialog != null) {
            // When the stored document visibility setting equals MUST_SIGN_TO_VIEW_UNLESS_SENDER
            // (case ignored), sending without fields for each recipient is refused with an OK-only
            // dialog; otherwise the user may confirm and send anyway.
            if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getDocumentVisibility()
                    .equals(MUST_SIGN_TO_VIEW_UNLESS_SENDER, ignoreCase = true)
            ) {
                val msgForNoTagsNotAllowed = getString(
                    R.string.Tagging_SendNoTag_EachRecipient_NotAllowed
                )
                showNoTagsDialog(msgForNoTagsNotAllowed, false)
            } else {
                showNoTagsDialog(msgForNoTagsDialog, true)
            }
        } else {
            if (mSendingViewModel.isUserEligibleForAISummary()) {
                mSendingViewModel.addTags()
            } else {
                startReviewActivity()
            }
        }
    }

    // Finishes with the given result code, except for the save-draft-only code
    private fun callFinish(resultCode: Int) {
        // Every result code except RESULT_SAVE_ENVELOPE sets the result and closes the screen; the
        // save code keeps it open while the envelope is saved.
        if (resultCode != SendingActivity.RESULT_SAVE_ENVELOPE) {
            setResult(resultCode)
            finish()
            // Plays the slide-back animation matching the slide-in used by the review screen.
            overridePendingTransition(R.anim.slide_in_left_full, R.anim.slide_out_right_full)
        }
        // Save-draft-only: upload the envelope instead of finishing
        else {
            // Eligible users save through the view model; others use validateAndUploadEnvelope
            // with the cached envelope, true and the current sending flow.
            if (mSendingViewModel.isUserEligibleForAISummary()) {
                mSendingViewModel.saveTabsAndPutEnvelope()
            } else {
                validateAndUploadEnvelope(
                    DSApplication.getInstance().envelopeCache.getEnvelope(), true, sendingFlow
                )
            }
        }
    }

    /**
     * Runs from onResume and from each lock broadcast; it acts only when the envelope has a lock
     * that carries error details or has expired.
     */
    private fun checkForEnvelopeLockValidity() {
        val currentEnvelope = DSApplication.getInstance().envelopeCache.getEnvelope()
        val envelopeLock = currentEnvelope?.envelopeLock
        if (envelopeLock != null && (envelopeLock.errorDetails != null
                    || envelopeLock.hasEnvelopeLockExpired())
        ) {
            // Auto-tagged envelopes and CREATED drafts try to re-lock; other statuses, such as an
            // envelope being corrected, close the screen at once.
            if (currentEnvelope.isAutoTagged ||
                currentEnvelope.status == Envelope.Status.CREATED
            ) {
                // On a new lock, attachTaggingFragment runs again: it keeps the existing document
                // fragment but resets the current recipient to the first one.
                val disposable = object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        attachTaggingFragment(mSendingViewModel.isMelviRexEnabled())
                    }

                    override fun onError(error: Throwable) {
                        AppLog.logErrorThrowable(TAG, "Error acquiring lock", error)
                        envelopeLockExpired()
                    }
                }
                // The RxJava 2 IO scheduler is named in full because the imported Schedulers is
                // the RxJava 1 class; results come back on the main thread.
                val lockDisposable = EnvelopeUtils.lockEnvelope(
                    currentEnvelope, DSApplication.getInstance().currentUser
                )
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(disposable)
                // Held in mCompositeDisposable so onDestroy can dispose a request still in flight.
                mCompositeDisposable.add(lockDisposable)
            } else {
                envelopeLockExpired()
            }
        }
    }

    // Validates if only one radioButton in each radioGroup is selected. return true if the validation fails
    private fun confirmUniqueSelectionOfRadioGroup(): Boolean {
        // Only under the radio group feature flag. For each recipient, radio tabs are grouped by
        // groupName (tabs with a null name form one group) and the first group with two or more
        // selected tabs shows an OK dialog and returns true, which stops startReviewActivity.
        // Example: group G holding tabs A and B, both selected, gives a count of 2.
        if (DSApplication.getInstance().dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_TAGGING_RADIO_GROUP)) {
            val envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
            val recipients = envelope?.recipients?.toList()
            if (recipients != null) {
                for (recipient in recipients) {
                    val tabs = recipient.tabs
                    if (tabs != null) {
                        val radioTabs = arrayListOf<Tab>()
                        for (tab in tabs) {
                            // Both Radio and RadioGroup tabs count as members of a group.
                            if ((tab.type == Tab.Type.Radio) or
                                (tab.type == Tab.Type.RadioGroup)
                            ) radioTabs.add(tab)
                        }
                        val tabsByGroupName = radioTabs.groupBy { it.groupName }
                        for (entry in tabsByGroupName) {
                            val selectedTabs = arrayListOf<Tab>()
                            for (tab in entry.value) {
                                if (tab.isSelected) selectedTabs.add(tab)
                            }
                            if (selectedTabs.size > 1) {
                                val args = Bundle()
                                args.putString(
                                    ConfirmationDialogFragment.messageArgKey,
                                    "One of your radio groups is multi selected"
                                )
                                args.putString(
                                    ConfirmationDialogFragment.specificTagArgKey,
                                    TAG_DIALOG_RADIO_MULTI_SELECTED
                                )
                                args.putString(
                                    ConfirmationDialogFragment.positiveArgKey,
                                    getString(R.string.Common_OK)
                                )
                                args.putBoolean(ConfirmationDialogFragment.actionButtonColorArgKey, true)
                                args.putBoolean(ConfirmationDialogFragment.hideStatusBarArgKey, true)

                                val confirmationFrag = ConfirmationDialogFragment.newInstance(args)
                                confirmationFrag.showWithTagAllowingStateLoss(supportFragmentManager)
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    // Validates that no radio group in the documents' tabs has more than one option selected. return true if the validation fails
    private fun confirmUniqueSelectionPrefilledRadioGroup(): Boolean {
        // Same check as above, under the prefilled-tab editing flag, over each document's own tabs
        // rather than recipient tabs; the message names the page number and document id of the
        // first selected tab in the offending group.
        if (DSApplication.getInstance().dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_EDITING_PREFILLED_TABS)) {
            val envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
            val documents = envelope?.documents?.toList()
            if (documents != null) {
                for (doc in documents) {
                    // Documents that are null or have no tabs are skipped.
                    if (doc?.tabs != null) {
                        val radioTabs = arrayListOf<Tab>()
                        for (tab in doc.tabs!!) {
                            if ((tab.type == Tab.Type.Radio) or (tab.type == Tab.Type.RadioGroup)
                            ) radioTabs.add(tab)
                        }
                        val tabsByGroupName = radioTabs.groupBy { it.groupName }
                        for (entry in tabsByGroupName) {
                            val selectedTabs = arrayListOf<Tab>()
                            for (tab in entry.value) {
                                if (tab.isSelected) selectedTabs.add(tab)
                            }
                            if (selectedTabs.size > 1) {
                                val args = Bundle()
                                args.putString(ConfirmationDialogFragment.messageArgKey,
                                    getString(R.string.radio_group_multi_selection, selectedTabs.first().pageNumber, selectedTabs.first().documentId))
                                args.putString(ConfirmationDialogFragment.specificTagArgKey,
                                    TAG_DIALOG_RADIO_MULTI_SELECTED)
                                args.putString(ConfirmationDialogFragment.positiveArgKey,
                                    getString(R.string.Common_OK))
                                args.putBoolean(ConfirmationDialogFragment.actionButtonColorArgKey,
                                    true)
                                args.putBoolean(ConfirmationDialogFragment.hideStatusBarArgKey,
                                    true)

                                val confirmationFrag = ConfirmationDialogFragment.newInstance(args)
                                confirmationFrag.showWithTagAllowingStateLoss(supportFragmentManager)
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Positive answer to the delete confirmation: removes the selected fields, then returns to the
     * normal palettes.
     */
    private fun deleteSelectedField() {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            currentFragment.deleteSelectedFields()
            hideFieldSettingsPalette()
        }
    }

    /**
     * Releases the envelope lock in the background, writes an envelope back into the view model's
     * cache, clears the application's envelope cache and opens the document list.
     */
    private fun discard() {
        if (getEnvelope() != null) {
            val disposable =
                mSendingViewModel.deleteEnvelopeLock(
                    DSApplication.getInstance().currentUser,
                    getEnvelope()!!,
                    this
                )
                ?.subscribeOn(Schedulers.io())
                ?.subscribe()
        }

        // mOriginalEnvelope is set only by discardCorrectChanges, so a discarded correction
        // restores the original, while a discarded draft writes back the current envelope.
        if (mOriginalEnvelope != null)
            mSendingViewModel.updateEnvelopeInCache(mOriginalEnvelope!!)
        else
            mSendingViewModel.updateEnvelopeInCache(getEnvelope()!!)

        // Cleared after the write-back above, because getEnvelope reads this same cache.
        DSApplication.getInstance().envelopeCache.setEnvelope(null)
        DSApplication.getInstance().envelopeCache.setOriginalEnvelope(null)
        DSApplication.getInstance().envelopeCache.clearCache()
        mCurrentFragment = null
        finishAndOpenDocuments()
    }

    /**
     * Compares the original envelope with the current one on documents, recipients and email
     * content; any change asks for confirmation under ".CorrectDiscardChanges", whose positive
     * answer runs discard. With no original the comparison yields false and discard runs at once;
     * with no current envelope nothing happens.
     */
    private fun discardCorrectChanges() {
        mOriginalEnvelope = DSApplication.getInstance().envelopeCache.getOriginalEnvelope()

        val envelope = getEnvelope()
        envelope?.let {
            if (mOriginalEnvelope?.let { e ->
                    EnvelopeUtils.documentsChanged(e, it) ||
                        EnvelopeUtils.recipientListsChanged(e, it) ||
                        EnvelopeUtils.emailContentChanged(e, it)
                } == true
            ) {
                showDialog(
                    ".CorrectDiscardChanges",
                    getString(R.string.Correct_Discard_Changes),
                    getString(R.string.Correct_Discard_Changes_Message),
                    getString(R.string.Correct_Discard_Changes),
                    getString(android.R.string.cancel),
                    null
                )
            } else {
                discard()
            }
        }
    }

    /*************************************************
     *
     * Public ISendingTagging interface methods
     *
     ***********************************************/
    fun showProgress(show: Boolean) {
        // Progress is drawn by the document fragment; without one the call has no effect.
        val frag: SendingTaggingFragment? = supportFragmentManager.findFragmentByTag(
            SendingTaggingFragment.TAG
        ) as? SendingTaggingFragment
        if (show) {
            frag?.showProgress()
        } else {
            frag?.hideProgress()
        }
    }

    /**
     * Logs the tap with its source and prefill flag, then opens the radio options dialog for the
     * group, document and last selected recipient; a null isPrefilled is sent as false.
     */
    override fun showRadioOptions(
        groupName: String?,
        documentId: Int,
        isPrefilled: Boolean?
    ) {
        val properties = HashMap<AnalyticsProperty, String?>()
        properties.put(AnalyticsProperty.Source, sendingFlow)
        properties.put(AnalyticsProperty.Is_Prefill_Tab, isPrefilled.yesNo())
        DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Tap_Radio_Values,
            FeatureArea.Sending, properties)

        val args = Bundle()
        args.putString(RadioOptionsFragment.getGroupKey(), groupName)
        args.putInt(RadioOptionsFragment.getDocIdKey(), documentId)
        args.putBoolean(RadioOptionsFragment.getIsPrefilledKey(), isPrefilled ?: false)
        args.putParcelable(RadioOptionsFragment.getRecipientKey(), mViewModel.lastSelectedRecipient)
        val fm = supportFragmentManager
        // The tag lookup stops a second dialog from opening on a double tap.
        if (fm.findFragmentByTag(RadioOptionsFragment.getClassName()) == null) { // check whether the instance already exists
            val dialogFragment = RadioOptionsFragment.newInstance(args)
            dialogFragment.show(fm, RadioOptionsFragment.getClassName())
        }
    }

    /**
     * updatedTabs comes from the radio options dialog; an empty first list means the group was
     * removed, so a tooltip reports it and field settings closes. Any Throwable is logged and
     * swallowed, which leaves the palette as it was.
     */
    override fun onRadioOptionChanged(updatedTabs: Pair<List<Tab>, List<Tab>>, isPrefilled: Boolean) {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            try {
                currentFragment.updateRadioOptions(updatedTabs, isPrefilled)
                val sendingFieldSettingsFragment = supportFragmentManager.findFragmentByTag(
                    SendingFieldSettingsFragment.TAG
                ) as? SendingFieldSettingsFragment
                sendingFieldSettingsFragment?.updateRadioValues()
                if ((updatedTabs.first).isEmpty()) {
                    val message = getString(R.string.radio_group_deleted)
                    displayToolTip(message)
                    hideFieldSettingsPalette()
                }
            } catch (e: Throwable) {
                AppLog.logError(TAG, e.message)
            }
        }
    }

    /**
     * The frame becomes visible even for empty text, but only non-empty text replaces the message
     * and starts a fade from full opacity to 0 over TOOL_TIP_ANIMATION_TIMEOUT (5000 ms); the view
     * stays VISIBLE at alpha 0 afterwards.
     */
    override fun displayToolTip(toolTipText: String) {
        mToolTipView.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(toolTipText)) {
            mToolTipTextView.text = toolTipText
            mToolTipView.alpha = 1f
            val animation = mToolTipView.animate()
            animation.alpha(0f).duration = TOOL_TIP_ANIMATION_TIMEOUT.toLong()
        }
    }

    private fun hidePaletteToolTip() {
        mPaletteToolTip.visibility = View.GONE
    }

    private fun hideRecipientToolTip() {
        mRecipientToolTip.visibility = View.GONE
    }

    /**
     * Shown at most once, tracked by a stored flag, and only when every taggable recipient already
     * has a field; the return inside the inline forEach leaves the whole method when a recipient
     * has no tabs, so the flag stays unset for a later try.
     */
    fun showNextButtonToolTip() {
        if (!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .getHasDisplayNextButtonToolTip()
        ) {
            val envelope = getEnvelope()
            envelope?.taggableRecipients?.let {
                it.forEach { r ->
                    if (r.tabs.isEmpty()) {
                        return
                    }
                }
            }

            // The other first-run tooltips are hidden so only one shows at a time.
            hidePaletteToolTip()
            hideRecipientToolTip()

            mNextButtonToolTip.visibility = View.VISIBLE

            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .setHasDisplayNextButtonToolTip(true)
        }
    }

    private fun hideNextButtonToolTip() {
        mNextButtonToolTip.visibility = View.GONE
    }

    /**
     * Returns true when the palette tooltip is shown now for the first time; onResume uses that to
     * skip the recipient tooltip on the same visit.
     */
    private fun showPaletteToolTip(): Boolean {
        if (!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .getHasDisplayPaletteToolTip()
        ) {
            mPaletteToolTip.visibility = View.VISIBLE
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .setHasDisplayPaletteToolTip(true)
            return true
        }
        return false
    }


    /**
     * Shown once, and only when there is more than one taggable recipient and the fields are
     * partly placed: at least one recipient has tabs and at least one has none. Example: three
     * recipients where A has two fields and B and C have none qualifies; if all three have fields
     * it does not.
     */
    fun showRecipientToolTip() {
        if (!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .getHasDisplayRecipientToolTip()
        ) {
            val envelope = getEnvelope()
            envelope?.taggableRecipients?.let {
                var oneHasTabs = false
                var oneDoesNotHaveTabs = false

                it.forEach { r ->
                    if (r.tabs.isEmpty()) {
                        oneDoesNotHaveTabs = true
                    } else {
                        oneHasTabs = true
                    }
                }

                if (it.size > 1 && oneDoesNotHaveTabs && oneHasTabs) {
                    hidePaletteToolTip()
                    mRecipientToolTip.visibility = View.VISIBLE
                    SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                        .setHasDisplayRecipientToolTip(true)
                }
            }
        }
    }

    override fun setToolbarTitle(resource: String) {
        supportActionBar?.title = resource
    }

    /**
     * Stores the fragment for getImplementingFragment and also hands it on to
     * setCurrentFragmentForActivity.
     */
    override fun setCurrentFragment(
        fragment: Fragment?,
        tag: String?,
        titleId: Int,
        tabTag: Int
    ) {
        mCurrentFragment = fragment
        setCurrentFragmentForActivity(fragment, tag, titleId, tabTag)
    }

    /**
     * A live read of the shared cache with no local copy, so other screens' updates are seen at
     * once.
     */
    override fun getEnvelope(): Envelope? {
        return DSApplication.getInstance().envelopeCache.getEnvelope()
    }

    override fun getSendingFlow(): String {
        return mSendingViewModel.sendingFlow
    }

    override fun getImplementingActivity(): SendingTaggingActivity {
        return this
    }

    override fun getImplementingFragment(): Fragment? {
        return mCurrentFragment
    }

    /**
     * Forwards a drop onto the document to the document fragment; with no fragment registered the
     * drop is ignored.
     */
    override fun setTabToDocument(
        event: DragEvent,
        isCorrectMode: Boolean,
        taggingRightPane: Boolean,
        rightPaneWidth: Int?
    ) {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            currentFragment.setTabsToDocument(event, isCorrectMode, taggingRightPane, rightPaneWidth)
        }
    }

    /**
     * Places a new field of the given type at the centre of the document through the document
     * fragment.
     */
    override fun placeTagAtCenter(
        tabType: Tab.Type,
        documentId: Int,
        radioGroupName: String?
    ) {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            currentFragment.placeTagAtCenter(tabType, documentId, radioGroupName)
        }
    }

    /**
     * The selected tab belongs to the document fragment; null when it is missing or nothing is
     * selected.
     */
    override fun getCurrentSelectedTab(): Tab? {
        val currentFragment = supportFragmentManager.findFragmentByTag(
            SendingTaggingFragment.TAG
        )
        return if (currentFragment is SendingTaggingFragment)
            currentFragment.getCurrentSelectedTab()
        else
            null
    }

    /**
     * Called by Back while the menu is hidden. The selected tab is cleared first; then either bulk
     * edit is ended or, outside bulk edit, the field settings palette is closed.
     */
    override fun exitFieldSettingsEditMode() {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            currentFragment.unsetSelectedTab()
        }
        if (mViewModel.isBulkEditMode) {
            // Reset view model state
            mViewModel.isBulkEditMode = false
            mBulkEditToolbar.visibility = View.GONE
            setConstraintsToFragmentsOnBulkEdit()
            if (currentFragment is SendingTaggingFragment) {
                currentFragment.exitBulkEditMode()
                val properties = HashMap<AnalyticsProperty, String>()
                // Auto when the document fragment reports that MelviRex finished, else Manual.
                properties[AnalyticsProperty.Tag_Method] = if (currentFragment.mDidMelviRexComplete) "Auto" else "Manual"
                properties[AnalyticsProperty.Source] = sendingFlow
                DSAnalyticsUtil.getTrackerInstance(this).track(
                    AnalyticsEvent.Exit_Bulk_Edit_Mode, FeatureArea.Sending, properties
                )
            }

            // Corrections and new envelopes use different toolbar titles.
            if (getEnvelope()?.status == Envelope.Status.CORRECT) {
                mToolbar.title = getString(R.string.NewSending_tagging_correct_fields)
            } else {
                mToolbar.title = getString(R.string.NewSending_tagging_add_fields)
            }
        } else {
            hideFieldSettingsPalette()
        }
    }

    /**
     * These recipient selections and colours are held in the view model so they survive
     * recreation; the fragments read and write them through these methods.
     */
    override fun setTabListenerRecipient(recipient: Recipient?) {
        mViewModel.tabListenerRecipient = recipient
    }

    override fun getTabListenerRecipient(): Recipient? {
        return mViewModel.tabListenerRecipient
    }

    override fun setTabListenerRecipientColor(tabListenerRecipientColor: Int) {
        mViewModel.tabListenerRecipientColor = tabListenerRecipientColor
    }

    override fun getTabListenerRecipientColor(): Int {
        return mViewModel.tabListenerRecipientColor
    }

    override fun setSelectedRecipient(recipient: Recipient?) {
        mViewModel.lastSelectedRecipient = recipient
    }

    override fun getCurrentSelectedRecipient(): Recipient? {
        return mViewModel.lastSelectedRecipient
    }

    override fun setRecipient(recipient: Recipient) {
        mViewModel.recipient = recipient
    }

    /**
     * Current zoom of the document, or null when the document fragment is missing.
     */
    override fun getDocumentScale(): Float? {
        val currentFragment = supportFragmentManager.findFragmentByTag(
            SendingTaggingFragment.TAG
        )
        return if (currentFragment is SendingTaggingFragment)
            currentFragment.documentScale
        else
            null
    }

    override fun getRecipient(): Recipient? {
        return mViewModel.recipient
    }

    /**
     * Commits only into an empty container or when shouldRefresh is true; commitNow applies the
     * change at once so the fragment can be found or called right after. Animation ids of 0 mean
     * no animation.
     */
    private fun replaceFragment(
        containerId: Int,
        fragment: Fragment,
        tag: String,
        shouldRefresh: Boolean = false,
        animResIn: Int = 0,
        animResOut: Int = 0
    ) {
        if (supportFragmentManager.findFragmentById(containerId) == null || shouldRefresh) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(animResIn, animResOut)
            fragmentTransaction.replace(containerId, fragment, tag)
            fragmentTransaction.commitNow()
        }
    }

    /**
     * Re-anchors the document top. Portrait: below the bulk edit bar in bulk edit, else below the
     * recipient list. Landscape: the document and tag palette both go below the bulk edit bar in
     * bulk edit, else below the primary toolbar.
     */
    private fun setConstraintsToFragmentsOnBulkEdit() {
        val container = findViewById<ConstraintLayout>(
            R.id.tagging_constraint_layout_parent
        )
        val constraintSet = ConstraintSet()
        // clone copies the constraints in force now, so only the connections changed below differ
        // when applied.
        constraintSet.clone(container)
        when (resources.configuration.orientation) {
            ORIENTATION_PORTRAIT -> {
                if (mViewModel.isBulkEditMode) {
                    constraintSet.connect(
                        R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.tagging_bulk_edit_layout, ConstraintSet.BOTTOM, 0
                    )
                } else {
                    constraintSet.connect(
                        R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.recipient_list_fragment, ConstraintSet.BOTTOM, 0
                    )
                }
            }
            else -> {
                if (mViewModel.isBulkEditMode) {
                    constraintSet.connect(
                        R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.tagging_bulk_edit_layout, ConstraintSet.BOTTOM, 0
                    )
                    constraintSet.connect(
                        R.id.tag_palette_fragment, ConstraintSet.TOP,
                        R.id.tagging_bulk_edit_layout, ConstraintSet.BOTTOM, 0
                    )
                } else {
                    constraintSet.connect(
                        R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.tagging_primary_toolbar, ConstraintSet.BOTTOM, 0
                    )
                    constraintSet.connect(
                        R.id.tag_palette_fragment, ConstraintSet.TOP,
                        R.id.tagging_primary_toolbar, ConstraintSet.BOTTOM, 0
                    )
                }
            }
        }
        constraintSet.applyTo(container)
    }

    /**
     * SHOW_FORCED opens the keyboard for the view; hiding goes through ViewUtils with the view's
     * window token. Failures are logged as warnings.
     */
    private fun showKeyboard(view: View, show: Boolean) {
        try {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (show) {
                manager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            } else {
                ViewUtils.hideKeyboard(this, view.windowToken)
            }
        } catch (e: Exception) {
            AppLog.logWarn(TAG, "error showing/hiding keyboard: $e")
        }
    }

    /**
     * Field settings title picked from the selected tab's type name: radio types and checkboxes
     * get their own titles, and any other type or no selection uses the single-field title with a
     * count of 1.
     */
    private fun getTitleBasedOnSelectedTab(): String {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        return if ((currentFragment is SendingTaggingFragment) &&
            (currentFragment.getCurrentSelectedTab() != null)
        ) {
            when (currentFragment.getCurrentSelectedTab()!!.type.name) {
                "Radio", "RadioGroup" -> getString(R.string.NewSending_tagging_field_settings_radio_selected)
                "Checkbox" -> getString(R.string.NewSending_tagging_field_settings_check_box_selected)
                else -> getString(R.string.NewSending_tagging_field_settings_tab_selected, 1)
            }
        } else {
            getString(R.string.NewSending_tagging_field_settings_tab_selected, 1)
        }
    }

    /**
     * Turns on bulk edit: tooltips are hidden, the flag is set before the constraints are
     * reapplied, the draft menu is hidden, and field settings opens, which also sets edit mode.
     */
    private fun enableBulkEditMode() {
        hidePaletteToolTip()
        hideRecipientToolTip()
        hideNextButtonToolTip()
        mViewModel.isBulkEditMode = true
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)

        if (currentFragment is SendingTaggingFragment) {
            currentFragment.setBulkEditMode(true)
            val properties = HashMap<AnalyticsProperty, String>()
            properties[AnalyticsProperty.Tag_Method] =
                if (currentFragment.mDidMelviRexComplete) "Auto" else "Manual"
            properties[AnalyticsProperty.Source] = sendingFlow
            DSAnalyticsUtil.getTrackerInstance(this).track(
                AnalyticsEvent.Enter_Bulk_Edit_Mode, FeatureArea.Sending, properties
            )
        }

        mToolbar.visibility = View.VISIBLE
        mMenuVisibility = false
        // invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu, which now takes the
        // hidden-menu branch.
        invalidateOptionsMenu()

        mToolbar.title =
            getString(R.string.NewSending_tagging_field_settings_zero_selected)
        mBulkEditToolbar.visibility = View.VISIBLE
        mBulkEdiTextView.text = getString(R.string.auto_tagging_instructions_title)
        setConstraintsToFragmentsOnBulkEdit()
        showFieldSettingsPalette()
    }

    /**
     * The toast uses the application context so it outlives this activity, which closes with
     * RESULT_CANCELED right after.
     */
    private fun envelopeLockExpired() {
        Toast.makeText(
            DSApplication.getInstance(),
            getString(R.string.Tagging_Envelope_Locked),
            Toast.LENGTH_SHORT
        ).show()
        callFinish(Activity.RESULT_CANCELED)
    }

    /**
     * Finish activity and bring up the document list.
     */
    private fun finishAndOpenDocuments() {
        // Open the DocumentList.
        val tagSettingsIntent = DSUtil.createHomeActivityIntent(
            this
        ).putExtra(
            "DocumentsFilter",
            Folder.SearchType.ALL
        )
        // Opens the home screen on the full document list, then closes this screen.
        startActivity(tagSettingsIntent)
        this.finish()
    }

    /**
     * The activity is no longer visible. Stop listening for envelope lock updates.
     */
    override fun onPause() {
        // Undoes the registration made in onResume, so lock broadcasts are handled only while
        // resumed; a change missed while paused is caught by the check in the next onResume.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mUpdateEnvelopeLockReceiver)
        super.onPause()
        // mMenu is null until the menu has been created once.
        mMenu?.close()
    }

    override fun onDestroy() {
        // Disposes a lock request still running so its callbacks never reach a destroyed activity.
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Picks the warning for missing fields. No fields and one taggable recipient names that
     * recipient; no fields and several recipients asks for general confirmation; fields placed but
     * some signer without any uses the not-all message; otherwise, or with no envelope, null lets
     * the send go on.
     */
    private fun getMsgForNoTagsDialog(): String? {
        // The returns inside run leave this method itself, so the final null is reached only when
        // the envelope is null.
        DSApplication.getInstance().envelopeCache.getEnvelope()?.run {
            return when {
                !hasTabs() && taggableRecipients.size == 1 -> String.format(
                    getString(R.string.Tagging_SendNoTags_OneRecipient), taggableRecipients[0].name
                )
                !hasTabs() && taggableRecipients.size > 1 -> {
                    getString(R.string.Tagging_SendNoTags_Confirm)
                }
                !EnvelopeUtils.allSignersHaveTabs(this) -> {
                    getString(R.string.Tagging_SendNoTags_NotAllRecipients)
                }
                else -> null
            }
        }
        return null
    }

    /**
     * Listen for envelope lock updates, check the lock and show first-run tool tips.
     */
    override fun onResume() {
        // Registration here is matched by the unregister in onPause.
        super.onResume()

        val filter = IntentFilter("com.dalvoza.ink.ACTION_UPDATE_ENVELOPE_LOCK")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                mUpdateEnvelopeLockReceiver,
                filter
            )
        // Checks the lock on each return to the screen as well as on each broadcast.
        checkForEnvelopeLockValidity()

        if (showPaletteToolTip()) {
            // Do not show recipient tool tip in the same screen.
        } else {
            showRecipientToolTip()
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu. With the menu visible it inflates the draft
     * menu and marks the advanced options title with a coloured label; with it hidden, Up becomes
     * a close icon and the title follows the palette in use.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        mMenu = menu
        if (mMenuVisibility) {
            menuInflater.inflate(R.menu.draft, menu)

            // Highlight the "New" label in the advanced options title
            val advancedOptions = menu?.findItem(R.id.advanced_options)
            // The plain title is passed to buildColoredTitle with the label to colour and the
            // alert colour.
            val advancedOptionsTitle = advancedOptions?.title.toString()

            advancedOptions?.title = ViewUtils.buildColoredTitle(
                advancedOptionsTitle, getString(R.string.GrabDoc_new),
                resources.getColor(R.color.message_bg_color_alert)
            )
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(false)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)
            }
        } else {
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(false)
                setHomeAsUpIndicator(R.drawable.ic_close_dark)
            }

            // Need to update the toolbar title based on what is open
            val currentPaletteFragment = supportFragmentManager
                .findFragmentById(R.id.tag_palette_fragment)
            // Bulk edit keeps the title set by enableBulkEditMode.
            if (mViewModel.isBulkEditMode) {
                return true
            }
            // The recipient palette in the tag palette container means a reassign is under way,
            // since displayReassignRecipientPalette places it there.
            mToolbar.title = if (currentPaletteFragment is SendingRecipientPaletteFragment) {
                getString(R.string.NewSending_tagging_field_settings_reassign_field)
            } else if (currentPaletteFragment is SendingTagPaletteFragment) {
                getString(R.string.NewSending_tagging_field_settings_change_field_type)
            } else if (currentPaletteFragment is SendingRequiredOptionsFragment) {
                getString(R.string.NewSending_tagging_field_settings_required_field)
            } else {
                getTitleBasedOnSelectedTab()
            }
        }

        return true
    }

    /**
     * Up goes through onBackPressed, so in field settings it also exits that mode rather than
     * leaving the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_edit_fields -> {
                enableBulkEditMode()
                true
            }
            R.id.draft_menu_save -> {
                showSaveOnlyDraftDialog()
                true
            }
            R.id.draft_menu_discard -> {
                showDiscardDraftDialog()
                true
            }
            R.id.draft_menu_correct_discard -> {
                discardCorrectChanges()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With the menu hidden, Back only leaves field settings or bulk edit; otherwise the default
     * back handling runs and callFinish is then called with RESULT_CANCELED, which also plays the
     * slide-back transition.
     */
    override fun onBackPressed() {
        if (!mMenuVisibility) {
            exitFieldSettingsEditMode()
        } else {
            super.onBackPressed()
            callFinish(Activity.RESULT_CANCELED)
        }
    }

    /**
     * Tells the user that fields are missing. With showConfirm the user may send anyway (yes) or
     * go back to tag the recipients (no), both answered under DIALOG_SHOW_NO_TAGS; otherwise the
     * message only blocks sending and is acknowledged with OK.
     */
    private fun showNoTagsDialog(message: String, showConfirm: Boolean) {
        val args = Bundle()
        args.putString(ConfirmationDialogFragment.messageArgKey, message)
        if (showConfirm) {
            args.putString(ConfirmationDialogFragment.specificTagArgKey, DIALOG_SHOW_NO_TAGS)
            args.putString(ConfirmationDialogFragment.positiveArgKey, getString(R.string.yes))
            args.putString(ConfirmationDialogFragment.negativeArgKey, getString(R.string.no))
        } else {
            // No specific tag is set here, so the OK answer matches none of the cases in
            // genericConfirmationPositiveAction.
            args.putString(ConfirmationDialogFragment.positiveArgKey, getString(R.string.Common_OK))
        }
        ConfirmationDialogFragment.newInstance(args).showWithTagAllowingStateLoss(supportFragmentManager)
    }

    /**
     * Routes the positive answer of each confirmation dialog by its tag; unmatched tags go to the
     * default handling.
     */
    override fun genericConfirmationPositiveAction(tag: String?) {
        when (tag) {
            "\$TAG.saveOnlyDraft" -> callFinish(SendingActivity.RESULT_SAVE_ENVELOPE)
            "\$TAG.discardDraft" -> callFinish(SendingActivity.RESULT_DISCARD_ENVELOPE)
            TAG_DIALOG_DELETE_FIELD -> deleteSelectedField()
            // The user chose to send despite missing fields, so the normal send path continues.
            DIALOG_SHOW_NO_TAGS -> {
                if (mSendingViewModel.isUserEligibleForAISummary()) {
                    mSendingViewModel.addTags()
                } else {
                    startReviewActivity()
                }
            }
            ".CorrectDiscardChanges" -> discard()
            else -> super.genericConfirmationPositiveAction(tag)
        }
    }

    /**
     * Only the no-fields dialog handles No here: it selects the first recipient without fields so
     * the user can tag them next.
     */
    override fun genericConfirmationNegativeAction(tag: String?) {
        when (tag) {
            DIALOG_SHOW_NO_TAGS -> {
                val envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
                if (envelope != null) {
                    // Corrections list their taggable recipients separately, so the index must
                    // come from the same list the palette shows.
                    val tabListenerRecipients = if (envelope.status == Envelope.Status.CORRECT) {
                        envelope.correctTaggableRecipients
                    } else {
                        envelope.taggableRecipients
                    }
                    // Select the first recipient that has no fields yet
                    for (rpt in tabListenerRecipients) {
                        if (rpt.tabs.isEmpty()) {
                            mViewModel.tabListenerRecipient = rpt
                            mRecipientPaletteFragment.setSelectedRecipient(
                                tabListenerRecipients.indexOf(rpt)
                            )
                            break
                        }
                    }
                }
            }
            else -> super.genericConfirmationNegativeAction(tag)
        }
    }

    /**
     * Back on a confirmation dialog just dismisses it, with no answer given.
     */
    override fun genericConfirmationBackPressed(tag: String?) {
        val dialog = supportFragmentManager.findFragmentByTag(
            ConfirmationDialogFragment.TAG
        ) as? ConfirmationDialogFragment
        dialog?.dismiss()
    }

    /*************************************************
     *
     * ITaggingPalette interface methods
     *
     ***********************************************/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Back from review (RESULT_CANCELED) keeps the user tagging; any other result is passed to
        // callFinish, so RESULT_SAVE_ENVELOPE saves the envelope and other codes close this screen
        // with that result.
        if (requestCode == REQUEST_REVIEW_ACTIVITY) {
            if (resultCode != Activity.RESULT_CANCELED) {
                callFinish(resultCode)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Drops from the palette are treated as right-pane drops, with the pane width taken from the
     * recipient list.
     */
    override fun setTabDropEvent(event: DragEvent) {
        setTabToDocument(event, false, true, mRecipientListLayout.width)
    }

    /**
     * Switches the overflow icon between the badged and the plain one.
     */
    override fun displayMenuOverflowBatchIcon(showDotIcon: Boolean) {
        val drawable = if (showDotIcon) R.drawable.ic_menu_badge_dark
        else R.drawable.ic_menu_options_overflow_dark
        mToolbar.overflowIcon = ContextCompat.getDrawable(applicationContext, drawable)
    }

    /**
     * A new change-field palette is forced into the tag palette container.
     */
    override fun displayReassignTagPalette() {
        replaceFragment(
            R.id.tag_palette_fragment,
            SendingTagPaletteFragment.newInstance(SendingTagPaletteAdapter.TagPaletteType.CHANGE_FIELD),
            SendingTagPaletteFragment.TAG,
            true)
        mToolbar.title = getString(R.string.NewSending_tagging_field_settings_change_field_type)
    }

    /**
     * An existing required options fragment is reused, so requiredState only sets up a newly made
     * one.
     */
    override fun displayRequiredOptionsPalette(requiredState: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(
            SendingRequiredOptionsFragment.TAG
        ) as? SendingRequiredOptionsFragment?
            ?: SendingRequiredOptionsFragment.newInstance(requiredState)

        mRequiredOptionsFragment = fragment
        replaceFragment(
            R.id.tag_palette_fragment,
            mRequiredOptionsFragment,
            SendingRequiredOptionsFragment.TAG,
            true
        )
        mToolbar.title = getString(R.string.NewSending_tagging_field_settings_required_field)
    }

    /**
     * The recipient palette is put in the tag palette container in reassign mode; onCreate and
     * onCreateOptionsMenu look for it there.
     */
    override fun displayReassignRecipientPalette() {
        replaceFragment(
            R.id.tag_palette_fragment,
            SendingRecipientPaletteFragment.newInstance(true),
            SendingRecipientPaletteFragment.TAG,
            true
        )
        mToolbar.title = getString(R.string.NewSending_tagging_field_settings_reassign_field)
    }

    /**
     * Send path into review. The two radio checks run first, and the second runs only if the first
     * passes; a failure has already shown a dialog, so the method returns.
     */
    internal fun startReviewActivity() {
        if (confirmUniqueSelectionOfRadioGroup() || confirmUniqueSelectionPrefilledRadioGroup()) return
        // trackExitTaggingEvent must run first because it sets mTaggingMethod, which
        // trackSendTriggeredEvent reads.
        trackExitTaggingEvent()
        trackSendTriggeredEvent()
        /**
         * If user overrode default responsive doc setting then apply this
         * user choice to the respective envelope
         */
        if (getEnvelope()?.status != Envelope.Status.CORRECT) {
            // The envelope's own setting wins; if it is null, the inverse of the stored responsive
            // signing preference is used. Example: envelope value null and preference enabled
            // gives false, so responsive documents stay on.
            val cachedEnvelope = DSApplication.getInstance().envelopeCache.getEnvelope()
            val disableResponsiveDocument = cachedEnvelope?.disableResponsiveDocument
                ?: !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                    .getEnableResponsiveSigning()

            DSApplication.getInstance().envelopeCache.getEnvelope()
                ?.disableResponsiveDocument = disableResponsiveDocument
        } else {
            // Do nothing for correct envelope
        }
        val reviewScreenIntent = SendingReviewActivity.getStartIntent(
            this@SendingTaggingActivity,
            mSendingViewModel.isDuplicateEnvelopeFlow
        )
        // The request code is matched in onActivityResult.
        startActivityForResult(reviewScreenIntent, REQUEST_REVIEW_ACTIVITY, false)

        overridePendingTransition(R.anim.slide_in_right_full, R.anim.slide_out_left_full)
    }

    /**
     * Tracking: Tagging Exit
     */
    private fun trackExitTaggingEvent() {
        // Set tracking data
        val properties = HashMap<AnalyticsProperty, String?>()
        // The tagging method and page count come from the document fragment; the tag count, room
        // id and handoff event come from the cached envelope.
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            mTaggingMethod =
                if (currentFragment.mDidMelviRexComplete) TAGGING_METHOD_AUTO else TAGGING_METHOD_MANUAL
            properties[AnalyticsProperty.Tag_Method] = mTaggingMethod
            properties[AnalyticsProperty.Page_Count] =
                currentFragment.getTotalPagesInEnvelope().toString()
        }
        val envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
        if (envelope != null) {
            properties[AnalyticsProperty.Final_Tag_Count] = EnvelopeUtils.countTabs(
                envelope
            ).toString()
            properties[AnalyticsProperty.Room_Id] = envelope.roomId
            properties[AnalyticsProperty.Handoff_Event] = envelope.transactionHandOffEvent
        }
        properties[AnalyticsProperty.Source] = sendingFlow

        DSAnalyticsUtil.getTrackerInstance(this).track(
            AnalyticsEvent.Exit_Tagging, FeatureArea.Sending, properties
        )
    }

    private fun trackSendTriggeredEvent() {
        // Nothing is tracked without an envelope.
        val envelope = DSApplication.getInstance().envelopeCache.getEnvelope() ?: return

        // Set tracking data
        val properties = HashMap<AnalyticsProperty, String?>()
        properties[AnalyticsProperty.Tag_Method] = mTaggingMethod
        // The envelope id is sent only in hashed form.
        envelope.id?.let {
            properties[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(
                it.toString()
            )
        }

        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            // Tagging time in whole seconds by integer division. Example: 125,400 ms gives "125".
            val diff = System.currentTimeMillis() - currentFragment.getTaggingStartTime()
            properties[AnalyticsProperty.Duration] = (diff / 1000).toString()
        }

        // Both account settings are sent as "Yes" or "No".
        properties[AnalyticsProperty.Allow_Envelope_Custom_Fields] =
            if (SharedPrefsFactory.generalSettingsStore(
                    applicationContext
                ).getAllowEnvelopeCustomFields()
            ) "Yes" else "No"

        properties[AnalyticsProperty.Custom_Fields_Required] =
            if (SharedPrefsFactory.generalSettingsStore(
                    DSApplication.getInstance()
                ).getRequiredAccountCustomFieldEnabled()
            ) "Yes" else "No"
        properties[AnalyticsProperty.Source] = sendingFlow
        properties[AnalyticsProperty.Room_Id] = envelope.roomId
        properties[AnalyticsProperty.Handoff_Event] = envelope.transactionHandOffEvent

        DSAnalyticsUtil.getTrackerInstance(this).track(
            AnalyticsEvent.Send_Triggered, FeatureArea.Sending, properties
        )
    }

    /**
     * Rechecks the envelope lock whenever a lock update is broadcast.
     */
    private val mUpdateEnvelopeLockReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any lock update broadcast triggers a fresh lock check on the main thread.
        override fun onReceive(context: Context, intent: Intent) {
            checkForEnvelopeLockValidity()
        }
    }

    /*************************************************
     *
     * IRecipientPalette interface methods
     *
     ***********************************************/

    override fun onRecipientSelected(recipient: Recipient, color: Int) {
        // Recolours the tag palette to the chosen recipient and stores both;
        // hideFieldSettingsPalette reapplies the stored colour to each new tag palette it creates.
        val tagPaletteFragment = supportFragmentManager.findFragmentByTag(
            SendingTagPaletteFragment.TAG
        )
        if (tagPaletteFragment != null && tagPaletteFragment is SendingTagPaletteFragment) {
            tagPaletteFragment.setTagColor(color)
        }
        mViewModel.recipientColor = color
        mViewModel.recipient = recipient
        hideRecipientToolTip()
    }

    override fun hideRecipientAndTagPalettes(
        documentScrollState: ISendingTagging.DocumentScrollState,
        addPaddingFor1Page: Boolean
    ) {
        // Called while the document scrolls. A one-time flag from the document fragment makes the
        // first call after leaving bulk edit do nothing, and field settings mode keeps the
        // palettes as they are.
        val frag = supportFragmentManager.findFragmentByTag(
            SendingTaggingFragment.TAG
        )
        if (frag is SendingTaggingFragment) {
            if (frag.getExitingBulkMode()) {
                frag.setExitingBulkMode(false)
                return
            }
        }
        if (mViewModel.isEditMode) {
            return
        }

        // Hide palette and recipient bar
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(true)
            mTagPaletteFragment.toggleTagPaletteItemsVisibility(true)
            mRecipientListLayout.visibility = View.GONE
            mTagPaletteLayout.visibility = View.GONE
            hidePaletteToolTip()
            hideRecipientToolTip()
            this.addPaddingFor1Page = addPaddingFor1Page
            handleDocTransition(documentScrollState, true, true)
        } else {
            handleDocTransition(documentScrollState, true, false)
        }
        mToolbar.visibility = View.GONE
    }

    /**
     * Undoes the hide. In portrait the document is anchored between the recipient list and the tag
     * palette before both palettes are shown again; field settings mode leaves the layout alone.
     */
    override fun showRecipientAndTagPalettes(documentScrollState: ISendingTagging.DocumentScrollState) {
        if (mViewModel.isEditMode) {
            return
        }
        // Show palette and recipient bar
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            val container = findViewById<ConstraintLayout>(
                R.id.tagging_constraint_layout_parent
            )
            val constraintSet = ConstraintSet()
            constraintSet.clone(container)
            // Set bottom constraint of documentContainer to top of the tag palette
            constraintSet.connect(
                R.id.tagging_document_container, ConstraintSet.BOTTOM,
                R.id.tag_palette_fragment, ConstraintSet.TOP, 0
            )
            constraintSet.connect(
                R.id.tagging_document_container, ConstraintSet.TOP,
                R.id.recipient_list_fragment, ConstraintSet.BOTTOM, 0
            )
            constraintSet.applyTo(container)
            handleDocTransition(documentScrollState, false, true)
            mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(false)
            mRecipientListLayout.visibility = View.VISIBLE
            mTagPaletteFragment.toggleTagPaletteItemsVisibility(false)
            mTagPaletteLayout.visibility = View.VISIBLE
        } else {
            handleDocTransition(documentScrollState, false, false)
        }
        mToolbar.visibility = View.VISIBLE
    }

    /**
     * Adjusts the document container for the scroll state. Margins and constraints change only
     * when applyTopPaddingForFirstDoc is true, which callers pass in portrait; in landscape only
     * the padding is reset, at TOP, while hiding.
     */
    private fun handleDocTransition(
        documentScrollState: ISendingTagging.DocumentScrollState,
        hidePalette: Boolean,
        applyTopPaddingForFirstDoc: Boolean) {
        val docContainer = findViewById<FrameLayout>(
            R.id.tagging_document_container
        )
        val params = docContainer.layoutParams as ConstraintLayout.LayoutParams
        val typedValue = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
        val actionBarHeight = intArrayOf(android.R.attr.actionBarSize)
        val ta: TypedArray = obtainStyledAttributes(
            typedValue.data,
            actionBarHeight
        )
        ta.recycle()
        hidePaletteToolTip()
        hideRecipientToolTip()
        hideNextButtonToolTip()
        // TOP clears the padding. MIDDLE also sets a bottom margin of the portrait palette height
        // when the last hide asked for 1-page padding, else 0. BOTTOM, when showing, anchors the
        // document top to the primary toolbar's top.
        if (applyTopPaddingForFirstDoc) {
            when (documentScrollState) {
                ISendingTagging.DocumentScrollState.TOP -> docContainer
                    .setPadding(0,0,0,0)
                ISendingTagging.DocumentScrollState.MIDDLE -> {
                    if (addPaddingFor1Page) {
                        params.bottomMargin = resources
                            .getDimension(R.dimen.new_sending_recipient_tag_palette_height_portrait).toInt()
                    } else {
                        params.bottomMargin = 0
                    }
                    docContainer.setPadding(0,0,0,0)
                }
                ISendingTagging.DocumentScrollState.BOTTOM -> {
                    if (!hidePalette) {
                        val container = findViewById<ConstraintLayout>(
                            R.id.tagging_constraint_layout_parent
                        )
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(container)
                        constraintSet.connect(R.id.tagging_document_container, ConstraintSet.TOP,
                            R.id.tagging_primary_toolbar, ConstraintSet.TOP)
                        constraintSet.applyTo(container)
                    }
                }
            }
        } else if (hidePalette) {
            when (documentScrollState) {
                ISendingTagging.DocumentScrollState.TOP -> docContainer
                    .setPadding(0,0,0,0)
                else -> {}
            }
        }
    }

    /**
     * Display Edit Fields palette
     *
     * @param fragment current fragment
     * @param tag      fragment TAG
     */
    override fun showFieldSettingsPalette(fragment: Fragment?, tag: String?, createNew: Boolean,
        isTextPrefilled: Boolean, isPlaceHolderPrefilled: Boolean) {
        // Opens field settings: the recipient list leaves (GONE in portrait; INVISIBLE in
        // landscape, so it keeps its space), the draft menu is hidden, and the given fragment or a
        // field settings fragment is forced into the tag palette container; edit mode is set last.
        val tagSettingsFrag = supportFragmentManager
            .findFragmentByTag(SendingTaggingFragment.TAG) as? SendingTaggingFragment
        mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(true)
        mRecipientListLayout.visibility =
            if (resources.configuration.orientation == ORIENTATION_PORTRAIT)
                View.GONE
            else
                View.INVISIBLE
        mTagPaletteLayout.visibility = View.VISIBLE
        mToolbar.visibility = View.VISIBLE
        mMenuVisibility = false
        invalidateOptionsMenu()
        val fragmentToAdd: Fragment
        val fragmentTag: String
        // A fragment is used only when both it and its tag are given; otherwise field settings is
        // shown.
        if (fragment != null && tag != null) {
            fragmentToAdd = fragment
            fragmentTag = tag
        } else {
            // createNew builds a new field settings fragment from the current tab's default text,
            // so edited text shows; otherwise an existing one is reused when found.
            val sendingFieldSettingsFragment = if (createNew) {
                SendingFieldSettingsFragment.newInstance(
                    isTextPrefilled,
                    isPlaceHolderPrefilled,
                    tagSettingsFrag?.getCurrentTabDefaultText()
                )
            } else {
                val frag = supportFragmentManager.findFragmentByTag(SendingFieldSettingsFragment.TAG) as? SendingFieldSettingsFragment
                if (frag == null) {
                    SendingFieldSettingsFragment.newInstance(isTextPrefilled,
                        isPlaceHolderPrefilled, tagSettingsFrag?.getCurrentTabDefaultText())
                } else {
                    frag
                }
            }
            fragmentToAdd = sendingFieldSettingsFragment
            fragmentTag = SendingFieldSettingsFragment.TAG
        }
        replaceFragment(
            R.id.tag_palette_fragment,
            fragmentToAdd,
            fragmentTag,
            true,
            R.anim.slide_in_left_full, R.anim.slide_out_right_full
        )
        mViewModel.isEditMode = true
    }

    /**
     * Hide Edit Fields palette
     */

    private fun hideFieldSettingsPalette(canEditDefaultTextTab: Boolean = false) {
        // Restores the add-fields layout: palettes, toolbar, title and draft menu return and edit
        // mode is cleared.
        mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(false)
        mRecipientListLayout.visibility = View.VISIBLE
        mTagPaletteLayout.visibility = View.VISIBLE
        mToolbar.visibility = View.VISIBLE
        if (getEnvelope()?.status == Envelope.Status.CORRECT) {
            mToolbar.title = getString(R.string.NewSending_tagging_correct_fields)
        } else {
            mToolbar.title = getString(R.string.NewSending_tagging_add_fields)
        }
        mMenuVisibility = true
        invalidateOptionsMenu()
        mViewModel.isEditMode = false
        // With canEditDefaultTextTab both palettes stay hidden; otherwise a new tag palette is
        // created and coloured for the current recipient.
        if (canEditDefaultTextTab) {
            val tagSettingsFragment = supportFragmentManager.findFragmentByTag(
                SendingTaggingFragment.TAG
            )
            mTagPaletteLayout.visibility = View.GONE
            mRecipientListLayout.visibility = View.GONE
            if (tagSettingsFragment is SendingFieldSettingsFragment) {
                tagSettingsFragment.view?.visibility = View.GONE
            }
        } else {
            val tagPaletteFragment = SendingTagPaletteFragment.newInstance()
            mTagPaletteFragment = tagPaletteFragment
            replaceFragment(
                R.id.tag_palette_fragment,
                tagPaletteFragment,
                SendingTagPaletteFragment.TAG,
                true
            )
            mTagPaletteFragment.setTagColor(mViewModel.recipientColor)
        }
        // In bulk edit the bar is hidden and the constraints are reapplied while the flag is still
        // set.
        if (mViewModel.isBulkEditMode) {
            mBulkEditToolbar.visibility = View.GONE
            setConstraintsToFragmentsOnBulkEdit()
        }
    }

    /**
     * Forces a new recipient palette, so it rebuilds from the current recipients.
     */
    override fun reloadRecipientPaletteFragment() {
        val recipientPaletteFragment = SendingRecipientPaletteFragment.newInstance()
        mRecipientPaletteFragment = recipientPaletteFragment
        replaceFragment(
            R.id.recipient_list_fragment,
            recipientPaletteFragment,
            SendingRecipientPaletteFragment.TAG,
            true
        )
    }

    // Required options selection finished on the RequiredOptions fragment
    override fun requiredOptionsSelectionComplete(isRequired: Boolean) {
        // Needs the recipient whose field is edited; without one, or without the document
        // fragment, nothing changes and the palette stays open.
        val currentFragment = supportFragmentManager.findFragmentByTag(
            SendingTaggingFragment.TAG
        )
        val recipient = mViewModel.tabListenerRecipient
        if (recipient != null && currentFragment is SendingTaggingFragment) {
            currentFragment.requiredOptionsUpdated(isRequired, recipient)
            hideFieldSettingsPalette()
        }
    }

    /**
     * Flips the selected checkbox's checked state, closes the palette and logs the tap.
     */
    override fun onToggleTabCheckedValue() {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            currentFragment.toggleTabCheckedValue()
            hideFieldSettingsPalette()
            DSAnalyticsUtil.getTrackerInstance(this).track(
                AnalyticsEvent.Tap_Select_Prefill_Checkbox, FeatureArea.Sending
            )
        }
    }

    /**
     * Reassigns the selected fields to the chosen recipient.
     */
    override fun onReassignRecipientSelected(recipient: Recipient) {
        // Reassignment is done by the document fragment; the palette then closes.
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            currentFragment.reassignTabs(recipient)
            hideFieldSettingsPalette()
        }
    }

    /**
     * The tooltip appears only when convertToTabType reports a change; the palette closes either
     * way.
     */
    override fun onReassignTag(newTabType: Tab.Type) {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            if (currentFragment.convertToTabType(newTabType)) {
                val message = getString(R.string.NewSending_tagging_field_settings_field_type_changed)
                displayToolTip(message)
            }
            hideFieldSettingsPalette()
        }
    }

    /**
     * Hides both palettes and opens the prefill text editor with the current tab's default text,
     * or an empty string without a document fragment; the answer returns through applyTextUpdate,
     * cancelTextUpdate or textUpdated.
     */
    override fun addDefaultTextClicked() {
        val sendingTaggingFragment = supportFragmentManager.findFragmentByTag(
            SendingTaggingFragment.TAG
        )
        mTagPaletteLayout.visibility = View.GONE
        mRecipientListLayout.visibility = View.GONE
        val existingText = if (sendingTaggingFragment is SendingTaggingFragment)
            sendingTaggingFragment.getCurrentTabDefaultText() else ""

        val properties = HashMap<AnalyticsProperty, String?>()
        properties[AnalyticsProperty.Is_Prefill_Tab] = (currentTab?.isPrefilledTab).yesNo()
        DSAnalyticsUtil.getTrackerInstance(this)
            .track(
                AnalyticsEvent.Tap_Edit_Prefill_Text,
                FeatureArea.Sending,
                properties
            )

        val fragment = EditPrefillTextFragment()
        val bundle = Bundle()
        // The editor reads the existing text from this argument key.
        bundle.putString("PREFILL_EXISTING_TEXT", existingText)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "EditPrefillText")
    }

    /**
     * Logs the tap, then adds a Radio field in the same group at the document centre, passing 0 as
     * the document id.
     */
    override fun placeAdditionalRadioInDocument(groupName: String?, isPrefilled: Boolean?) {
        val properties = HashMap<AnalyticsProperty, String?>()
        properties[AnalyticsProperty.Source] = sendingFlow
        properties[AnalyticsProperty.Is_Prefill_Tab] = (isPrefilled).yesNo()
        DSAnalyticsUtil.getTrackerInstance(this).track(
            AnalyticsEvent.Tap_Add_Radio_Button, FeatureArea.Sending, properties
        )

        placeTagAtCenter(Tab.Type.Radio, 0, groupName)
    }


    /**
     * Trims the text, reports whether it was changed or added, saves it on the selected tab, then
     * reopens field settings with createNew so the new default text is shown.
     */
    override fun applyTextUpdate(text: String, alteredDefaultText: Boolean) {
        val currentFragment = supportFragmentManager.findFragmentByTag(SendingTaggingFragment.TAG)
        if (currentFragment is SendingTaggingFragment) {
            val trimmedText = text.trim()
            val message = getString(
                if (alteredDefaultText) R.string.Sending_tagging_field_settings_text_updated
                else R.string.Sending_tagging_field_settings_text_added
            )
            displayToolTip(message)
            currentFragment.setDefaultTextValue(trimmedText)
        }
        // Runs even without the document fragment, so the palette always returns.
        showFieldSettingsPalette(null, null, true)
    }

    /**
     * Returns to field settings without forcing a new fragment, then logs the cancel.
     */
    override fun cancelTextUpdate() {
        showFieldSettingsPalette(null, null)
        val properties = HashMap<AnalyticsProperty, String?>()
        properties[AnalyticsProperty.Save_Changes] = CANCEL
        properties[AnalyticsProperty.Source] = sendingFlow
        properties[AnalyticsProperty.Is_Prefill_Tab] = (currentTab?.isPrefilledTab).yesNo()
        DSAnalyticsUtil.getTrackerInstance(this)
            .track(
                AnalyticsEvent.Apply_Prefill_Text_Edits,
                FeatureArea.Sending,
                properties
            )
    }

    /**
     * Only logs that the edit was applied; the text itself is saved through applyTextUpdate.
     */
    override fun textUpdated(text: String, canEditDefaultTextTab: Boolean) {
        val properties = HashMap<AnalyticsProperty, String?>()
        properties[AnalyticsProperty.Save_Changes] = APPLY
        properties[AnalyticsProperty.Source] = sendingFlow
        properties[AnalyticsProperty.Is_Prefill_Tab] = (currentTab?.isPrefilledTab).yesNo()
        DSAnalyticsUtil.getTrackerInstance(this)
            .track(
                AnalyticsEvent.Apply_Prefill_Text_Edits,
                FeatureArea.Sending,
                properties
            )
    }

    /**
     * User requested to delete all selected tabs. Display dialog as confirmation.
     */
    override fun displayDeleteConfirmation(tabCount: Int) {
        // tabCount picks the plural form and fills the number in the title; the positive answer
        // reaches deleteSelectedField through TAG_DIALOG_DELETE_FIELD.
        val args = Bundle()
        args.putString(
            ConfirmationDialogFragment.specificTagArgKey,
            TAG_DIALOG_DELETE_FIELD
        )
        args.putString(
            ConfirmationDialogFragment.titleArgKey,
            resources.getQuantityString(R.plurals.NewSending_tagging_delete_fields, tabCount, tabCount)
        )
        args.putString(
            ConfirmationDialogFragment.positiveArgKey, getString(R.string.General_Delete)
        )
        args.putString(
            ConfirmationDialogFragment.negativeArgKey, getString(R.string.Common_Action_Cancel)
        )
        args.putBoolean(ConfirmationDialogFragment.actionButtonColorArgKey, true)
        args.putBoolean(ConfirmationDialogFragment.hideStatusBarArgKey, true)

        val confirmationFrag = ConfirmationDialogFragment.newInstance(args)
        confirmationFrag.showWithTagAllowingStateLoss(supportFragmentManager)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden toolbar takes no space.
     */
    override fun setBottomToolbarVisibility(isVisible: Boolean) {
        mBottomToolbar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateRadioValues() {
        val fieldSettingsFragment = supportFragmentManager.findFragmentByTag(
            SendingFieldSettingsFragment.TAG
        ) as? SendingFieldSettingsFragment
        fieldSettingsFragment?.updateRadioValues()
    }

    override fun getEditMode(): Boolean {
        return mViewModel.isEditMode
    }

    /**
     * Tags, intent keys and tracking values shared with the rest of the sending flow.
     */
    companion object {
        @JvmField
        val TAG: String = SendingTaggingActivity::class.java.simpleName
        /**
         * The class name prefix keeps these dialog tags apart from those of other screens.
         */
        private val DIALOG_SHOW_NO_TAGS = "$TAG.showNoTags"
        private val DIALOG_SHOW_NO_TAGS_NOT_ALLOWED = "$TAG.showNoTagsNotAllowed"

        const val PARAM_DOCUMENTS_MODIFIED = ".param_documents_modified"
        private const val PARAM_IS_DUPLICATE_ENVELOPE_FLOW = ".param_isDuplicateEnvelopeFlow"
        /**
         * Request code for the review screen, matched in onActivityResult.
         */
        private const val REQUEST_REVIEW_ACTIVITY = 100
        private const val TAG_DIALOG_DELETE_FIELD = ".DialogDeleteField"
        private const val TAG_DIALOG_RADIO_MULTI_SELECTED = ".DialogRadioMultiSelected"

        const val TAGGING_METHOD_AUTO = "Auto"
        const val TAGGING_METHOD_MANUAL = "Manual"
        const val MUST_SIGN_TO_VIEW_UNLESS_SENDER = "MustSignToViewUnlessSender"
        const val MUST_SIGN_TO_VIEW_UNLESS_SENDER_ACCOUNT = "MustSignToViewUnlessSenderAccount"
        /**
         * Tooltip fade length in milliseconds.
         */
        const val TOOL_TIP_ANIMATION_TIMEOUT = 5000
        const val AUTO_TAGGING_RESULT_ABORT = "Aborted"
        const val AUTO_TAGGING_RESULT_FAIL = "Failed"
        const val AUTO_TAGGING_RESULT_SUCCESS = "Succeeded"
        const val CANCEL = "cancel"
        const val APPLY = "apply"

        @JvmStatic
        fun getSendingTaggingActivityIntent(
            context: Context,
            documentsModified: Boolean,
            isDuplicateEnvelopeFlow: Boolean = false
        ): Intent {
            return Intent(context, SendingTaggingActivity::class.java)
                .putExtra(PARAM_DOCUMENTS_MODIFIED, documentsModified)
                .putExtra(PARAM_IS_DUPLICATE_ENVELOPE_FLOW, isDuplicateEnvelopeFlow)
        }
    }
}
